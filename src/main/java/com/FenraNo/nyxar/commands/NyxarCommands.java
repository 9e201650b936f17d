/*
 * Registers an operator-only "/nyxar" command tree and implements each leaf as a static handler.
 * Each handler reads the command source, calls into the chalk, ritual-ghost or corpse code, and
 * reports back in chat. Chalk and ghost handlers hand their state changes to ChalkData and
 * RitualGhostManager. Ritual handlers check RitualLoader.RITUALS before spawning, and corpse
 * handlers work on CorpseEntity instances found in the source's own level. Every handler returns
 * an int that Brigadier uses as the command result: 1 or 0 for a single action, or a count for the
 * list, clear and complete handlers.
 */
package com.FenraNo.nyxar.commands;

import com.FenraNo.nyxar.common.data.ChalkData;
import com.FenraNo.nyxar.corpse.CorpseEntity;
import com.FenraNo.nyxar.corpse.CorpseStage;
import com.FenraNo.nyxar.entity.ModEntities;
import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.RitualGhostInstance;
import com.FenraNo.nyxar.rituals.RitualGhostManager;
import com.FenraNo.nyxar.rituals.RitualLoader;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * register is the only public member, so the private handlers below are reached only through the
 * command tree it builds.
 */
public class NyxarCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check on the root literal covers every subcommand, and level 2 is the
        // vanilla operator level. Under ghost, "delete" and "force" run the same removeGhost as
        // "remove", and "complete" runs the same completeGhostChalk as "complete_chalk". The
        // ritual branch repeats force, complete and delete with those same handlers. Ghost
        // arguments use word(), so only names made of letters, digits and _ - . + can be typed.
        // Ritual arguments use string(), which also accepts a quoted value. Corpse spawn fills in
        // FRESH and 1000 mana when stage or mana is left out.
        dispatcher.register(Commands.literal("nyxar")
                .requires(source -> source.hasPermission(2))

                .then(Commands.literal("chalk")
                        .then(Commands.literal("sync")
                                .executes(ctx -> syncChalk(ctx.getSource())))
                        .then(Commands.literal("clear")
                                .executes(ctx -> clearChalk(ctx.getSource()))))

                .then(Commands.literal("ghost")
                        .then(Commands.literal("list")
                                .executes(ctx -> listGhosts(ctx.getSource())))

                        .then(Commands.literal("info")
                                .then(Commands.argument("ghost", StringArgumentType.word())
                                        .suggests(NyxarSuggestions.GHOSTS)
                                        .executes(ctx -> ghostInfo(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "ghost")))))

                        .then(Commands.literal("remove")
                                .then(Commands.argument("ghost", StringArgumentType.word())
                                        .suggests(NyxarSuggestions.GHOSTS)
                                        .executes(ctx -> removeGhost(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "ghost")))))

                        .then(Commands.literal("delete")
                                .then(Commands.argument("ghost", StringArgumentType.word())
                                        .suggests(NyxarSuggestions.GHOSTS)
                                        .executes(ctx -> removeGhost(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "ghost")))))

                        .then(Commands.literal("force")
                                .then(Commands.argument("ghost", StringArgumentType.word())
                                        .suggests(NyxarSuggestions.GHOSTS)
                                        .executes(ctx -> removeGhost(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "ghost")))))

                        .then(Commands.literal("complete_chalk")
                                .then(Commands.argument("ghost", StringArgumentType.word())
                                        .suggests(NyxarSuggestions.GHOSTS)
                                        .executes(ctx -> completeGhostChalk(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "ghost")))))

                        .then(Commands.literal("complete")
                                .then(Commands.argument("ghost", StringArgumentType.word())
                                        .suggests(NyxarSuggestions.GHOSTS)
                                        .executes(ctx -> completeGhostChalk(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "ghost"))))))

                .then(Commands.literal("ritual")
                        .then(Commands.literal("list")
                                .executes(ctx -> listRitualsAndGhosts(ctx.getSource())))

                        .then(Commands.literal("spawn")
                                .then(Commands.argument("ritual", StringArgumentType.string())
                                        .suggests(NyxarSuggestions.RITUALS)
                                        .executes(ctx -> spawnRitualAtPlayer(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "ritual")))))

                        .then(Commands.literal("ghost")
                                .then(Commands.argument("ritual", StringArgumentType.string())
                                        .suggests(NyxarSuggestions.RITUALS)
                                        .executes(ctx -> spawnRitualAtPlayerAbove(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "ritual")))))

                        .then(Commands.literal("force")
                                .then(Commands.argument("ghost", StringArgumentType.word())
                                        .suggests(NyxarSuggestions.GHOSTS)
                                        .executes(ctx -> removeGhost(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "ghost")))))

                        .then(Commands.literal("complete")
                                .then(Commands.argument("ghost", StringArgumentType.word())
                                        .suggests(NyxarSuggestions.GHOSTS)
                                        .executes(ctx -> completeGhostChalk(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "ghost")))))

                        .then(Commands.literal("delete")
                                .then(Commands.argument("ghost", StringArgumentType.word())
                                        .suggests(NyxarSuggestions.GHOSTS)
                                        .executes(ctx -> removeGhost(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "ghost")))))

                        .then(Commands.literal("reload")
                                .executes(ctx -> reloadRituals(ctx.getSource()))))

                .then(Commands.literal("corpse")
                        .then(Commands.literal("list")
                                .executes(ctx -> listCorpses(ctx.getSource())))

                        .then(Commands.literal("clear")
                                .executes(ctx -> clearCorpses(ctx.getSource())))

                        .then(Commands.literal("delete")
                                .then(Commands.argument("entity_id", IntegerArgumentType.integer(0))
                                        .executes(ctx -> deleteCorpse(
                                                ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "entity_id")))))

                        .then(Commands.literal("spawn")
                                .executes(ctx -> spawnCorpse(
                                        ctx.getSource(),
                                        CorpseStage.FRESH,
                                        1000))
                                .then(Commands.argument("stage", StringArgumentType.word())
                                        .suggests(NyxarSuggestions.CORPSE_STAGES)
                                        .executes(ctx -> spawnCorpse(
                                                ctx.getSource(),
                                                parseCorpseStageOrFresh(StringArgumentType.getString(ctx, "stage")),
                                                1000))
                                        .then(Commands.argument("mana", IntegerArgumentType.integer(0))
                                                .executes(ctx -> spawnCorpse(
                                                        ctx.getSource(),
                                                        parseCorpseStageOrFresh(StringArgumentType.getString(ctx, "stage")),
                                                        IntegerArgumentType.getInteger(ctx, "mana"))))))

                        .then(Commands.literal("info")
                                .then(Commands.argument("entity_id", IntegerArgumentType.integer(0))
                                        .executes(ctx -> corpseInfo(
                                                ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "entity_id")))))

                        .then(Commands.literal("stage")
                                .then(Commands.argument("entity_id", IntegerArgumentType.integer(0))
                                        .then(Commands.argument("stage", StringArgumentType.word())
                                                .suggests(NyxarSuggestions.CORPSE_STAGES)
                                                .executes(ctx -> setCorpseStage(
                                                        ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "entity_id"),
                                                        StringArgumentType.getString(ctx, "stage"))))))

                        .then(Commands.literal("mana")
                                .then(Commands.argument("entity_id", IntegerArgumentType.integer(0))
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                                                .executes(ctx -> setCorpseMana(
                                                        ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "entity_id"),
                                                        IntegerArgumentType.getInteger(ctx, "amount")))))))
        );
    }

    // =========================================================
    // CHALK COMMANDS
    // =========================================================

    private static int syncChalk(CommandSourceStack source) throws CommandSyntaxException {
        // getPlayerOrException throws CommandSyntaxException when the source is not a player, such
        // as the server console, and Brigadier reports that as a command error, so this only works
        // from in-game.
        ServerPlayer player = source.getPlayerOrException();

        // Only the calling player is sent state, chalk data first and then ritual ghosts; other
        // players are not touched by this command.
        ChalkData.syncToPlayer(player);
        RitualGhostManager.syncTo(player);

        // The false flag keeps the message to the caller instead of also broadcasting it to other
        // operators and the log.
        source.sendSuccess(
                () -> Component.literal("Chalk and ritual state resynced."),
                false
        );

        return 1;
    }

    private static int clearChalk(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        // The source's level is passed, which is the dimension the command is run in, not
        // necessarily the overworld.
        ChalkData.clearAll(level);

        // true broadcasts the message to other operators and the server log; every handler here
        // that changes world state does the same.
        source.sendSuccess(
                () -> Component.literal("All chalk cleared."),
                true
        );

        return 1;
    }

    // =========================================================
    // GHOST COMMANDS
    // =========================================================

    private static int listGhosts(CommandSourceStack source) {
        // count lets the handler detect an empty manager and makes the command result equal to the
        // number of ghosts listed.
        int count = 0;

        for (RitualGhostInstance ghost : RitualGhostManager.getAll()) {
            count++;

            // One chat line per ghost: unique name, template id and origin, joined by " | ".
            source.sendSuccess(
                    () -> Component.literal(
                            ghost.uniqueName
                                    + " | "
                                    + ghost.template.id
                                    + " | "
                                    + ghost.origin.toShortString()
                    ),
                    false
            );
        }

        // With no ghosts the caller still gets a reply, and the method returns 0.
        if (count == 0) {
            source.sendSuccess(
                    () -> Component.literal("No active ghosts."),
                    false
            );
        }

        return count;
    }

    private static int ghostInfo(CommandSourceStack source, String name) {
        // Lookup is by the exact unique name; null means no such ghost, and the handler fails with
        // result 0 without changing anything.
        RitualGhostInstance ghost = RitualGhostManager.get(name);

        if (ghost == null) {
            source.sendFailure(Component.literal("Ghost not found: " + name));
            return 0;
        }

        // Eight separate chat lines read from the ghost's public fields; placed items and placed
        // corpses are shown only as counts.
        source.sendSuccess(() -> Component.literal("Ghost: " + ghost.uniqueName), false);
        source.sendSuccess(() -> Component.literal("Ritual: " + ghost.template.id), false);
        source.sendSuccess(() -> Component.literal("Origin: " + ghost.origin.toShortString()), false);
        source.sendSuccess(() -> Component.literal("Casting: " + ghost.casting), false);
        source.sendSuccess(() -> Component.literal("Effect triggered: " + ghost.effectTriggered), false);
        source.sendSuccess(() -> Component.literal("Placed items: " + ghost.placedItems.size()), false);
        source.sendSuccess(() -> Component.literal("Placed corpses: " + ghost.placedCorpses.size()), false);
        source.sendSuccess(() -> Component.literal("Satisfied activators: " + ghost.satisfiedActivators), false);

        return 1;
    }

    private static int removeGhost(CommandSourceStack source, String name) {
        ServerLevel level = source.getLevel();
        // This lookup only confirms the ghost exists so that an unknown name gets a failure
        // message; the removal itself goes by name through RitualGhostManager.remove.
        RitualGhostInstance ghost = RitualGhostManager.get(name);

        if (ghost == null) {
            source.sendFailure(Component.literal("Ghost not found: " + name));
            return 0;
        }

        RitualGhostManager.remove(level, name);

        source.sendSuccess(
                () -> Component.literal("Removed ghost: " + name),
                true
        );

        return 1;
    }

    private static int completeGhostChalk(CommandSourceStack source, String name) {
        ServerLevel level = source.getLevel();
        RitualGhostInstance ghost = RitualGhostManager.get(name);

        if (ghost == null) {
            source.sendFailure(Component.literal("Ghost not found: " + name));
            return 0;
        }

        // completeChalk's count is shown to the caller and is also the command result, so a ghost
        // with nothing left to paint reports success yet returns 0.
        int painted = RitualGhostManager.completeChalk(level, ghost);

        source.sendSuccess(
                () -> Component.literal("Completed chalk for " + name + ". Painted pixels: " + painted),
                true
        );

        return painted;
    }

    // =========================================================
    // RITUAL DEFINITION COMMANDS
    // =========================================================

    private static int listRituals(CommandSourceStack source) {
        int count = 0;

        // Templates are printed in whatever order the RITUALS map yields them, one id per line,
        // and the count becomes the result.
        for (RitualDefinition ritual : RitualLoader.RITUALS.values()) {
            count++;

            source.sendSuccess(
                    () -> Component.literal("- " + ritual.id),
                    false
            );
        }

        if (count == 0) {
            source.sendSuccess(
                    () -> Component.literal("No rituals loaded."),
                    false
            );
        }

        return count;
    }

    private static int listRitualsAndGhosts(CommandSourceStack source) {
        // A header goes before each list, and the result is the sum of both counts, e.g. 3
        // templates and 2 ghosts give 5.
        source.sendSuccess(() -> Component.literal("Ritual Templates:"), false);
        int rituals = listRituals(source);

        source.sendSuccess(() -> Component.literal("Active Ghosts:"), false);
        int ghosts = listGhosts(source);

        return rituals + ghosts;
    }

    private static int spawnRitualAtPlayer(CommandSourceStack source, String ritualId) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ServerLevel level = source.getLevel();

        // blockPosition is the block the player's feet are in, so the ghost is placed at that
        // block; the "ghost" subcommand uses the block above.
        BlockPos pos = player.blockPosition();

        return spawnRitual(source, level, ritualId, pos);
    }

    private static int spawnRitualAtPlayerAbove(CommandSourceStack source, String ritualId) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ServerLevel level = source.getLevel();

        // above() moves one block up on y, e.g. feet block (10, 64, -3) becomes (10, 65, -3).
        BlockPos pos = player.blockPosition().above();

        return spawnRitual(source, level, ritualId, pos);
    }

    private static int spawnRitual(CommandSourceStack source, ServerLevel level, String ritualId, BlockPos pos) {
        // Unknown ids are rejected before spawning, so the caller sees exactly which ID did not
        // match a loaded template.
        if (!RitualLoader.RITUALS.containsKey(ritualId)) {
            source.sendFailure(Component.literal("Unknown ritual ID: " + ritualId));
            return 0;
        }

        // spawn can still return null for a known id, and that case gets its own failure message.
        RitualGhostInstance ghost = RitualGhostManager.spawn(ritualId, pos, level);

        if (ghost == null) {
            source.sendFailure(Component.literal("Failed to spawn ritual: " + ritualId));
            return 0;
        }

        // The broadcast shows the generated unique name, which is the value the ghost subcommands
        // take as their argument.
        source.sendSuccess(
                () -> Component.literal(
                        "Ghost '"
                                + ghost.uniqueName
                                + "' spawned at "
                                + pos.toShortString()
                ),
                true
        );

        return 1;
    }

    private static int reloadRituals(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        PackRepository packRepository = server.getPackRepository();

        source.sendSuccess(() -> Component.literal("Reloading data packs..."), false);

        // reloadResources reloads the currently selected data packs asynchronously and returns a
        // future. The command returns 1 at once, before the reload has finished.
        server.reloadResources(packRepository.getSelectedIds())
                .thenRun(() -> {
                    // thenRun fires only when the reload completes normally, so a failed reload
                    // never produces the "Rituals reloaded." message.
                    source.sendSuccess(() -> Component.literal("Rituals reloaded."), true);
                });

        return 1;
    }

    // =========================================================
    // CORPSE COMMANDS
    // =========================================================

    private static int corpseInfo(CommandSourceStack source, int entityId) {
        // The id is looked up only in the source's level. An id from another dimension, or one
        // with no entity, gives null, and instanceof is false for null, so it falls through to the
        // failure below.
        Entity entity = source.getLevel().getEntity(entityId);

        if (entity instanceof CorpseEntity corpse) {
            // getId matches the entityId that was looked up, since getEntity resolves by that id.
            source.sendSuccess(() -> Component.literal("Corpse id: " + corpse.getId()), false);
            source.sendSuccess(() -> Component.literal("Owner: " + corpse.getOwnerName()), false);
            source.sendSuccess(() -> Component.literal("Stage: " + corpse.getStage().name()), false);
            source.sendSuccess(() -> Component.literal("Mana: " + corpse.getStoredMana() + " / " + corpse.getMaxStoredMana()), false);
            source.sendSuccess(() -> Component.literal("Carried: " + corpse.isCarried()), false);
            return 1;
        }

        source.sendFailure(Component.literal("Entity is not a corpse: " + entityId));
        return 0;
    }

    private static int setCorpseStage(CommandSourceStack source, int entityId, String stageName) {
        Entity entity = source.getLevel().getEntity(entityId);

        // The corpse check comes first, so a non-corpse id fails with that message even when the
        // stage name is also invalid.
        if (entity instanceof CorpseEntity corpse) {
            CorpseStage stage;

            try {
                // The name is upper-cased with Locale.ROOT before valueOf, so "fresh" resolves to
                // FRESH whatever the server's default locale.
                stage = CorpseStage.valueOf(stageName.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ex) {
                // Unlike corpse spawn, an unknown stage here is an error and not a fallback to
                // FRESH.
                source.sendFailure(Component.literal("Unknown corpse stage: " + stageName));
                return 0;
            }

            corpse.setStage(stage);

            source.sendSuccess(
                    () -> Component.literal("Set corpse " + entityId + " stage to " + stage.name()),
                    true
            );

            return 1;
        }

        source.sendFailure(Component.literal("Entity is not a corpse: " + entityId));
        return 0;
    }

    private static int setCorpseMana(CommandSourceStack source, int entityId, int amount) {
        Entity entity = source.getLevel().getEntity(entityId);

        if (entity instanceof CorpseEntity corpse) {
            // The parser already rejects negative amounts; no check against the corpse's maximum
            // happens here.
            corpse.setStoredMana(amount);

            source.sendSuccess(
                    () -> Component.literal("Set corpse " + entityId + " mana to " + amount),
                    true
            );

            return 1;
        }

        source.sendFailure(Component.literal("Entity is not a corpse: " + entityId));
        return 0;
    }

    private static int listCorpses(CommandSourceStack source) {
        ServerLevel level = source.getLevel();

        int count = 0;

        // getAllEntities covers only this ServerLevel, so corpses in other dimensions are not
        // listed.
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof CorpseEntity corpse) {
                count++;

                // One line per corpse: id, owner, stage, stored/max mana, block position and
                // carried flag.
                source.sendSuccess(
                        () -> Component.literal(
                                "#" + corpse.getId()
                                        + " | " + corpse.getOwnerName()
                                        + " | " + corpse.getStage().name()
                                        + " | mana " + corpse.getStoredMana() + "/" + corpse.getMaxStoredMana()
                                        + " | pos " + corpse.blockPosition().toShortString()
                                        + " | carried " + corpse.isCarried()
                        ),
                        false
                );
            }
        }

        if (count == 0) {
            source.sendSuccess(() -> Component.literal("No corpses in this dimension."), false);
        } else {
            // Copied into finalCount because a lambda can only capture an effectively final local,
            // and count is reassigned in the loop.
            int finalCount = count;
            source.sendSuccess(() -> Component.literal("Total corpses: " + finalCount), false);
        }

        return count;
    }

    private static int clearCorpses(CommandSourceStack source) {
        ServerLevel level = source.getLevel();

        int count = 0;

        // A copy: discarding takes the corpse out of the level's live entity storage.
        List<Entity> entities = new ArrayList<>();
        level.getAllEntities().forEach(entities::add);
        for (Entity entity : entities) {
            // Only CorpseEntity instances are discarded. The total is reported even when it is 0,
            // and it becomes the command result.
            if (entity instanceof CorpseEntity) {
                entity.discard();
                count++;
            }
        }

        int finalCount = count;
        source.sendSuccess(
                () -> Component.literal("Deleted corpses: " + finalCount),
                true
        );

        return count;
    }

    private static int deleteCorpse(CommandSourceStack source, int entityId) {
        Entity entity = source.getLevel().getEntity(entityId);

        // A missing entity is null and also fails this check, so unknown ids and non-corpse
        // entities get the same message.
        if (!(entity instanceof CorpseEntity)) {
            source.sendFailure(Component.literal("Entity is not a corpse: " + entityId));
            return 0;
        }

        // discard removes the entity with the DISCARDED removal reason rather than by killing it.
        entity.discard();

        source.sendSuccess(
                () -> Component.literal("Deleted corpse: " + entityId),
                true
        );

        return 1;
    }

    private static int spawnCorpse(
            CommandSourceStack source,
            CorpseStage stage,
            int mana
    ) {
        ServerLevel level = source.getLevel();
        // getPosition is the exact, non-aligned source position. deathPos is the block that
        // contains it, e.g. (10.7, 64.0, -3.2) gives (10, 64, -4), because containing floors each
        // axis.
        Vec3 pos = source.getPosition();

        CorpseEntity corpse = new CorpseEntity(
                ModEntities.CORPSE.get(),
                level
        );

        // When the source is not a player, the corpse keeps these defaults and faces yaw 0;
        // otherwise the running player becomes the owner and the corpse faces their way.
        UUID ownerUuid = new UUID(0L, 0L);
        String ownerName = "Command";
        float yaw = 0.0F;

        if (source.getEntity() instanceof ServerPlayer player) {
            ownerUuid = player.getUUID();
            ownerName = player.getGameProfile().getName();
            yaw = player.getYRot();
        }

        BlockPos deathPos = BlockPos.containing(pos);

        // Position and rotation are set before addFreshEntity so the corpse enters the level
        // already in place; pitch is always 0.
        corpse.moveTo(
                pos.x,
                pos.y,
                pos.z,
                yaw,
                0.0F
        );

        // setup also receives the mana. The same value is then written through setStoredMana and
        // setMaxStoredMana, so the corpse starts full, e.g. mana 1000 shows as 1000 / 1000.
        corpse.setup(
                ownerUuid,
                ownerName,
                deathPos,
                level.dimension(),
                mana
        );

        // The stage comes from parseCorpseStageOrFresh or the FRESH default, so it is never null
        // here.
        corpse.setStage(stage);
        corpse.setStoredMana(mana);
        corpse.setMaxStoredMana(mana);

        // All configuration above happens before this call, which is what adds the corpse to the
        // level.
        level.addFreshEntity(corpse);

        source.sendSuccess(
                () -> Component.literal(
                        "Spawned corpse #" + corpse.getId()
                                + " | " + stage.name()
                                + " | mana " + mana
                                + " | pos " + deathPos.toShortString()
                ),
                true
        );

        return 1;
    }

    /**
     * Only corpse spawn uses this. An unrecognised name becomes FRESH instead of failing, e.g.
     * "Fresh" gives FRESH and "xyz" also gives FRESH.
     */
    private static CorpseStage parseCorpseStageOrFresh(String stageName) {
        try {
            return CorpseStage.valueOf(stageName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return CorpseStage.FRESH;
        }
    }
}
