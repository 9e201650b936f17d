// Stand-in for Minecraft's ServerPlayer (not the real game): the server's player, without a connection. It also
// plays the player's actions the way the game does them (HOST.md, "How the game runs"):
//   useItemOn(pos, face[, hit])   right-click a block: RightClickBlock, then the block's use, then Item.useOn
//   useItem([hand])               right-click the air: RightClickItem, then Item.use
//   interactWith(entity[, hand])  right-click an entity: EntityInteract, then Entity.interact
//   attack(entity)                left-click an entity (Player.attack): AttackEntityEvent, then hurt
//   destroyBlock(pos)             break a block: BlockEvent.BreakEvent, then the level breaks it
//   respawn()                     after death: a new ServerPlayer, PlayerEvent.Clone(wasDeath)
// Items are used once with the client's level (isClientSide true) and once with this server level; the events
// and blocks and entities run once, on the server side.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server;
    private int containerCounter;
    // The client's copy of the open menu, built from the bytes openMenu's writer put in (null when none).
    public AbstractContainerMenu clientContainerMenu;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) {
            closeContainer();
        }
    }

    // ---- menus

    // Opens the server menu; the client's menu is made by the menu type from the bytes the writer puts in.
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(buf);
        // With no menu type the client side gets the very same menu object as the server; in the
        // game the client always builds its own menu.
        clientContainerMenu = menu.getType() == null ? menu : menu.getType().create(containerCounter, getInventory(), buf);
        Component title = provider.getDisplayName();
        System.out.println("[" + getScoreboardName() + " | menu] opened " + (title == null ? "" : title.getString()));
        if (this == Minecraft.getInstance().player && menu.getType() != null) {
            MenuScreens.open(menu.getType(), clientContainerMenu, title == null ? Component.empty() : title); // the client shows its screen
        }
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        // No open menu is null here, whereas the game never leaves containerMenu null and falls
        // back to the player's inventory menu.
        containerMenu = null;
        clientContainerMenu = null;
    }

    // ---- using blocks, items and entities

    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        Vec3 center = Vec3.atCenterOf(pos);
        return useItemOn(pos, face, center.add(face.getStepX() * 0.5D, face.getStepY() * 0.5D, face.getStepZ() * 0.5D));
    }

    // As the game's client does: for the main hand, then the off hand, the block use, then (if it passed) the item use.
    public InteractionResult useItemOn(BlockPos pos, Direction face, Vec3 hitLocation) {
        BlockHitResult hit = new BlockHitResult(hitLocation, face, pos, false);
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = useItemOn(hand, hit);
            if (result.consumesAction() || result == InteractionResult.FAIL) return result;
            if (!getItemInHand(hand).isEmpty()) {
                result = useItem(hand);
                if (result.consumesAction()) return result;
            }
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(this, hand, pos, hit));
        if (event.isCanceled()) return event.getCancellationResult();
        ItemStack stack = getItemInHand(hand);
        Level level = level();
        BlockState state = level.getBlockState(pos);
        boolean sneakingWithItems = isShiftKeyDown() && (!getMainHandItem().isEmpty() || !getOffhandItem().isEmpty());
        if (event.getUseBlock() == TriState.TRUE || event.getUseBlock() == TriState.DEFAULT && !sneakingWithItems) {
            ItemInteractionResult blockResult = state.useItemOn(stack, level, this, hand, hit);
            if (blockResult.consumesAction()) return blockResult.result();
            if (blockResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult plain = state.useWithoutItem(level, this, hit);
                if (plain.consumesAction()) return plain;
            }
        }
        if (stack.isEmpty() || event.getUseItem() == TriState.FALSE) return InteractionResult.PASS;
        Level clientLevel = Minecraft.getInstance().level;
        if (clientLevel != null) {
            stack.getItem().useOn(new UseOnContext(clientLevel, this, hand, stack, hit));
        }
        return stack.getItem().useOn(new UseOnContext(level, this, hand, stack, hit));
    }

    // Main hand, then off hand, until one use consumes the action.
    public InteractionResult useItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = useItem(hand);
            if (result.consumesAction() || result == InteractionResult.FAIL) return result;
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        Level clientLevel = Minecraft.getInstance().level;
        if (clientLevel != null) {
            stack.getItem().use(clientLevel, this, hand);
        }
        InteractionResultHolder<ItemStack> holder = stack.getItem().use(level(), this, hand);
        ItemStack result = holder.getObject();
        if (result != getItemInHand(hand)) {
            setItemInHand(hand, result == null || result.isEmpty() ? ItemStack.EMPTY : result);
        }
        return holder.getResult();
    }

    // Main hand, then off hand: the entity's use, then (if it passed) the item's use.
    public InteractionResult interactWith(Entity target) {
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = interactWith(target, hand);
            if (result.consumesAction() || result == InteractionResult.FAIL) return result;
            if (!getItemInHand(hand).isEmpty()) {
                result = useItem(hand);
                if (result.consumesAction()) return result;
            }
        }
        return InteractionResult.PASS;
    }

    public InteractionResult interactWith(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (event.isCanceled()) return event.getCancellationResult();
        return target.interact(this, hand);
    }

    // BreakEvent (cancelling keeps the block), the block's playerWillDestroy, then the level breaks it, dropping it
    // unless in creative.
    public boolean destroyBlock(BlockPos pos) {
        Level level = level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos)).isCanceled()) return false;
        state.getBlock().playerWillDestroy(level, pos, state, this);
        // Whether the block drops depends only on creative mode here; in the game a survival
        // player breaking a block without the right tool for it gets no drops.
        return level.destroyBlock(pos, !getAbilities().instabuild);
    }

    // ---- death and respawn

    // Respawn after death: a new player object takes this one's place where new players appear (inventory kept
    // only with keepInventory, the "PlayerPersisted" part of the persistent data always), then
    // PlayerEvent.Clone(wasDeath = true).
    public ServerPlayer respawn() {
        ServerPlayer fresh = new ServerPlayer(server, serverLevel(), getGameProfile());
        fresh.restoreFrom(this, true);
        remove(RemovalReason.DISCARDED);
        server.getPlayerList().remove(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, this, true));
        server.getPlayerList().add(fresh);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == this) minecraft.player = fresh;
        return fresh;
    }

    public void restoreFrom(ServerPlayer old, boolean wasDeath) {
        if (!wasDeath || level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            getInventory().replaceWith(old.getInventory());
        }
        if (!wasDeath) {
            setHealth(old.getHealth());
        }
        getAbilities().instabuild = old.getAbilities().instabuild;
        getAbilities().invulnerable = old.getAbilities().invulnerable;
        if (old.getPersistentData().contains("PlayerPersisted")) {
            getPersistentData().put("PlayerPersisted", old.getPersistentData().getCompound("PlayerPersisted").copy());
        }
    }
}
