/*
 * Narrows Coder to converters whose encoded form is a String.
 */
package com.unity3d.player.tools;

public interface StringCoder<I,C> extends Coder<I,C,String>{
    I decode(String value, C config);
    String encode(I params, C config);
}
