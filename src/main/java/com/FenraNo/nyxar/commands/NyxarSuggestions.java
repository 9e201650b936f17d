/*
 * Supplies tab-completion values for the nyxar command arguments, and each list is computed again
 * every time a suggestion is requested. The three providers give the current ghost unique names
 * from RitualGhostManager, the loaded ritual ids from RitualLoader.RITUALS, and the corpse stage
 * names.
 */
package com.FenraNo.nyxar.commands;

import com.FenraNo.nyxar.corpse.CorpseStage;
import com.FenraNo.nyxar.rituals.RitualGhostManager;
import com.FenraNo.nyxar.rituals.RitualLoader;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;

public class NyxarSuggestions {

    /**
     * Because the list is built from the live ghost set, a ghost removed a moment ago no longer
     * appears.
     */
    public static final SuggestionProvider<CommandSourceStack> GHOSTS =
            (context, builder) ->
                    SharedSuggestionProvider.suggest(
                            RitualGhostManager.getAll()
                                    .stream()
                                    .map(ghost -> ghost.uniqueName),
                            builder
                    );

    public static final SuggestionProvider<CommandSourceStack> RITUALS =
            (context, builder) ->
                    SharedSuggestionProvider.suggest(
                            RitualLoader.RITUALS.keySet(),
                            builder
                    );

    /**
     * Stage names are offered in lower case; the handlers upper-case input before valueOf, so each
     * suggestion parses back to the same stage.
     */
    public static final SuggestionProvider<CommandSourceStack> CORPSE_STAGES =
            (context, builder) ->
                    SharedSuggestionProvider.suggest(
                            Arrays.stream(CorpseStage.values())
                                    .map(stage -> stage.name().toLowerCase(Locale.ROOT)),
                            builder
                    );
}
