// Stand-in for Brigadier's ParseResults (not the real library): how far a command text matched the tree.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    final S source;
    final String input;
    final List<CommandNode<S>> nodes;
    final Map<String, Object> arguments;
    final int cursor;
    /**
     * Only one error is kept here, while Brigadier's ParseResults maps each failed node to its own
     * exception.
     */
    final CommandSyntaxException error;

    ParseResults(S source, String input, List<CommandNode<S>> nodes,
            Map<String, Object> arguments, int cursor, CommandSyntaxException error) {
        this.source = source;
        this.input = input;
        this.nodes = nodes;
        this.arguments = arguments;
        this.cursor = cursor;
        this.error = error;
    }

    public boolean isComplete() {
        return cursor == input.length();
    }
}
