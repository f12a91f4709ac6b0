// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and runs a typed line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Walks the nodes word by word and runs the command of the node it ends on.
     *
     * @throws IllegalArgumentException for unknown or incomplete input, or an argument that does not parse
     */
    public int execute(String line, S source) {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : line.trim().split(" +")) {
            node = null;
            for (ArgumentBuilder<S, ?> child : children) {
                Object value = child.parse(word);
                if (value != null && child.getRequirement().test(source)) {
                    arguments.put(child.getName(), value);
                    node = child;
                    break;
                }
            }
            if (node == null) {
                // Bad input throws IllegalArgumentException in this stub, unlike Brigadier, which
                // throws CommandSyntaxException.
                throw new IllegalArgumentException("Unknown or incomplete command: " + line);
            }
            children = node.getArguments();
        }
        if (node.getCommand() == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + line);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
