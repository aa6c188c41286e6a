/*
 * Collects the game role's details through chained setters that each return the same object, with
 * no getters. WeltaNiaApi.onUpRole passes the role to WeltaNiaChannel.upRole, which keeps it so
 * that onUpRoleSuccess can hand this same object back to the game's onUpRoleFinished.
 */
package com.weltania.android.bean;

/**
 * The game role that is uploaded to the channel.
 */
public class WeltaNiaRole {
    public enum Event { }

    public enum Gender { male }

    /**
     * Every detail, numbers and times included, is kept as text exactly as given. Nothing here
     * parses or checks it, and unset fields stay null.
     */
    private String roleId, roleName, roleLevel, serverId, serverName, balance, createTime, partyId, partyName,
        vipLevel, rolePower, reincarnation, profession;
    private Event roleEvent;
    private Gender gender;

    /**
     * Each setter stores its value without checks and returns this, so calls chain, e.g. new
     * WeltaNiaRole().setRoleId("r1").setServerId("1").
     */
    public WeltaNiaRole setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public WeltaNiaRole setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public WeltaNiaRole setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public WeltaNiaRole setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public WeltaNiaRole setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public WeltaNiaRole setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public WeltaNiaRole setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public WeltaNiaRole setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    public WeltaNiaRole setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public WeltaNiaRole setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public WeltaNiaRole setRolePower(String rolePower) {
        this.rolePower = rolePower;
        return this;
    }

    public WeltaNiaRole setRoleEvent(Event roleEvent) {
        this.roleEvent = roleEvent;
        return this;
    }

    public WeltaNiaRole setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
        return this;
    }

    public WeltaNiaRole setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public WeltaNiaRole setGender(Gender gender) {
        this.gender = gender;
        return this;
    }
}
