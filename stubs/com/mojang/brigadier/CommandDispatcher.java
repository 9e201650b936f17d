// Stand-in for Brigadier's CommandDispatcher (not the real library): registers command trees, parses and runs command text.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    // Walks the tree token by token (tokens are separated by one space); stops at the first token no usable child reads.
    public ParseResults<S> parse(String command, S source) {
        List<CommandNode<S>> nodes = new ArrayList<>();
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        int cursor = 0;
        CommandSyntaxException error = null;
        while (cursor < command.length()) {
            int start = node == root ? cursor : cursor + 1;
            if (start > command.length() || node != root && command.charAt(cursor) != ' ') break;
            CommandNode<S> matched = null;
            // Children are tried in order and the first one that parses wins. Brigadier instead
            // tries every usable child, or only the literal whose name matches the word when there
            // is one, and keeps the best of those parses.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                StringReader reader = new StringReader(command);
                reader.setCursor(start);
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                                command, reader.getCursor());
                    }
                    if (reader.getCursor() == start) {
                        throw new CommandSyntaxException("Expected " + child.getName(), command, start);
                    }
                    if (child instanceof ArgumentCommandNode) arguments.put(child.getName(), value);
                    matched = child;
                    cursor = reader.getCursor();
                    break;
                } catch (CommandSyntaxException e) {
                    if (child instanceof ArgumentCommandNode && error == null) error = e;
                }
            }
            if (matched == null) break;
            error = null;
            nodes.add(matched);
            node = matched;
        }
        return new ParseResults<>(source, command, nodes, arguments, cursor, error);
    }

    public int execute(String command, S source) throws CommandSyntaxException {
        return execute(parse(command, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (!parse.isComplete()) {
            if (parse.error != null) throw parse.error;
            String message = parse.nodes.isEmpty() ? "Unknown or incomplete command" : "Incorrect argument for command";
            throw new CommandSyntaxException(message, parse.input, parse.nodes.isEmpty() ? 0 : parse.cursor + 1);
        }
        CommandNode<S> last = parse.nodes.isEmpty() ? null : parse.nodes.get(parse.nodes.size() - 1);
        if (last == null || last.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", parse.input, parse.cursor);
        }
        return last.getCommand().run(new CommandContext<>(parse.source, parse.arguments));
    }

    // Completions for the last word of the text: the children of the node the words before it reach, that the source
    // may use (literals that start with the word, arguments through their suggestion providers).
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // The word to complete is whatever follows the last space, so a quoted argument containing
        // a space is split here. Brigadier takes the start of the word from the ranges of the
        // parsed nodes instead.
        int start = input.lastIndexOf(' ') + 1;
        ParseResults<S> before = parse(input.substring(0, Math.max(0, start - 1)), source);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        if (!before.isComplete()) return builder.buildFuture();
        CommandNode<S> parent = before.nodes.isEmpty() ? root : before.nodes.get(before.nodes.size() - 1);
        CommandContext<S> context = new CommandContext<>(source, before.arguments);
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) continue;
            try {
                child.listSuggestions(context, builder);
            } catch (CommandSyntaxException ignored) {
                // a provider that fails offers nothing
            }
        }
        return builder.buildFuture();
    }
}
