package com.unity3d.player.tools;

public interface Coder <I,C,O>{
    I decode(O value, C config);
    O encode(I params, C config);
}
