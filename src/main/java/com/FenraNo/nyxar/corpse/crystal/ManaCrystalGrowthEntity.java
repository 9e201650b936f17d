/*
 * Keeps a motionless crystal entity that holds a mana count and a seed, and turns it into mana
 * crystal items when a player breaks it with a pickaxe. Both values live in synched entity data so
 * clients see them, and they are written to and read back from NBT when the entity is saved or
 * loaded. Right-clicking and attacking both lead to harvest on the server. Harvest checks the
 * tool, drops the items, damages the tool and removes the entity. The constructor, setup and every
 * tick all reset the entity to zero motion, no gravity and no physics.
 */
package com.FenraNo.nyxar.corpse.crystal;

import com.FenraNo.nyxar.items.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ManaCrystalGrowthEntity extends Entity {

    /**
     * Mana held by the crystal, synced from server to client; setCrystalMana clamps it to at least
     * 0.
     */
    private static final EntityDataAccessor<Integer> CRYSTAL_MANA = SynchedEntityData.defineId(
            ManaCrystalGrowthEntity.class,
            EntityDataSerializers.INT
    );

    /**
     * Per-crystal seed, synced to clients; setCrystalSeed replaces 0 with 1.
     */
    private static final EntityDataAccessor<Integer> CRYSTAL_SEED = SynchedEntityData.defineId(
            ManaCrystalGrowthEntity.class,
            EntityDataSerializers.INT
    );

    public ManaCrystalGrowthEntity(EntityType<? extends ManaCrystalGrowthEntity> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(CRYSTAL_MANA, 0);
        // The default of 1 matches the rule in setCrystalSeed that a seed is never 0.
        builder.define(CRYSTAL_SEED, 1);
    }

    /**
     * Sets both values through their setters, so negative mana becomes 0 and a seed of 0 becomes
     * 1, then pins the entity in place.
     */
    public void setup(int manaStored, int seed) {
        setCrystalMana(manaStored);
        setCrystalSeed(seed);
        this.setDeltaMovement(Vec3.ZERO);
        this.setNoGravity(true);
        this.noPhysics = true;
    }

    public int getCrystalMana() {
        return this.entityData.get(CRYSTAL_MANA);
    }

    public void setCrystalMana(int crystalMana) {
        this.entityData.set(CRYSTAL_MANA, Math.max(0, crystalMana));
    }

    public int getCrystalSeed() {
        return this.entityData.get(CRYSTAL_SEED);
    }

    public void setCrystalSeed(int seed) {
        // A missing "CrystalSeed" tag reads as 0 through getInt, so on load it becomes 1 here.
        this.entityData.set(CRYSTAL_SEED, seed == 0 ? 1 : seed);
    }

    @Override
    public void tick() {
        super.tick();
        // Reapplied every tick so that knockback or any other set velocity never moves the entity.
        this.setDeltaMovement(Vec3.ZERO);
        this.setNoGravity(true);
        this.noPhysics = true;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // The client only reports success; the harvest itself runs on the server copy.
        if (this.level().isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            harvest(serverPlayer, hand);
            return InteractionResult.CONSUME;
        }
        // Interactions from players that are not server players are consumed without effect.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("CrystalMana", getCrystalMana());
        tag.putInt("CrystalSeed", getCrystalSeed());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Loading goes through the setters, so saved values get the same clamping as live ones; a
        // missing "CrystalMana" reads 0 and stays 0.
        setCrystalMana(tag.getInt("CrystalMana"));
        setCrystalSeed(tag.getInt("CrystalSeed"));
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPickable() {
        // Pickable, so the crosshair can target the entity for both interact and attack;
        // getPickRadius widens that target by 0.35.
        return true;
    }

    @Override
    public float getPickRadius() {
        return 0.35F;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.level().isClientSide) {
            return true;
        }
        if (source.getEntity() instanceof ServerPlayer player) {
            ItemStack held = player.getMainHandItem();
            // An attack without a pickaxe in the main hand does nothing and shows no message. The
            // interact path does show one, because harvest checks the hand itself.
            if (!(held.getItem() instanceof PickaxeItem)) {
                return false;
            }
            harvest(player, InteractionHand.MAIN_HAND);
            return true;
        }
        return false;
    }

    private void harvest(ServerPlayer player, InteractionHand hand) {
        // Once discard has removed the entity, further calls return here, so the drop happens only
        // once.
        if (!this.isAlive()) {
            return;
        }
        ItemStack held = player.getItemInHand(hand);
        if (!(held.getItem() instanceof PickaxeItem)) {
            player.displayClientMessage(Component.literal("Break the crystal growth with a pickaxe."), true);
            return;
        }

        // Integer division by 100 with a floor of 1: 250 mana gives 2 crystals, and 99 or 0 mana
        // still gives 1.
        int amount = Math.max(1, getCrystalMana() / 100);
        this.spawnAtLocation(new ItemStack(ModItems.MANA_CRYSTAL.get(), amount));
        // Tools lose no durability in creative mode.
        if (!player.getAbilities().instabuild) {
            held.hurtAndBreak(1, player, player.getEquipmentSlotForItem(held));
        }
        player.swing(hand, true);

        this.discard();
    }
}
