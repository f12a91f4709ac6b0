// Stand-in for Brigadier's ArgumentType: parses one word of a command.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** @throws IllegalArgumentException when the word is not of this type */
    T parse(String word);
}
