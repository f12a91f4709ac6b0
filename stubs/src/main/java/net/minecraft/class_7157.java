// Stand-in for Minecraft's registry access, handed to the command callback.
package net.minecraft;

public class class_7157 {
}
