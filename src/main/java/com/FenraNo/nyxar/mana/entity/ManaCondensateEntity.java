/*
 * Holds a synced amount of mana that players can absorb or bottle. On the server, each tick
 * discards the entity once the amount reaches zero and drains one point per tick after MAX_AGE.
 * Every fourth tick it pours mana into touching players who have room, unless they hold a fillable
 * bottle. Interacting with a glass bottle or a mana bottle fills it, up to BOTTLE_CAPACITY. Client
 * ticks only spawn particles, and the amount persists under the NBT key "Amount".
 */
package com.FenraNo.nyxar.mana.entity;

import com.FenraNo.nyxar.items.ModItems;
import com.FenraNo.nyxar.items.custom.ManaBottleItem;
import com.FenraNo.nyxar.mana.PlayerManaData;
import com.FenraNo.nyxar.mana.PlayerManaManager;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ManaCondensateEntity extends Entity {
    /**
     * The amount is synced so the client renderer can scale the orb by it.
     */
    private static final EntityDataAccessor<Integer> AMOUNT = SynchedEntityData.defineId(ManaCondensateEntity.class, EntityDataSerializers.INT);
    /**
     * At 20 ticks per second, 6000 ticks is five minutes before evaporation starts.
     */
    private static final int MAX_AGE = 6000;
    /**
     * This cap on a single bottle is shared by both fill paths and by the absorb check that spares
     * partly filled bottles.
     */
    private static final int BOTTLE_CAPACITY = 250;

    public ManaCondensateEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(AMOUNT, 0);
    }

    public int getAmount() {
        return this.entityData.get(AMOUNT);
    }

    public void setAmount(int amount) {
        // Negative values are stored as 0, so the next server tick discards the entity.
        this.entityData.set(AMOUNT, Math.max(0, amount));
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // These are reasserted every tick so the condensate stays fixed in place.
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setDeltaMovement(Vec3.ZERO);

        // The client returns before any amount change; every change happens on the server and
        // reaches clients through the synced AMOUNT.
        if (this.level().isClientSide) {
            clientParticles();
            return;
        }

        if (getAmount() <= 0) {
            this.discard();
            return;
        }

        // Past its lifetime the condensate slowly evaporates.
        if (this.tickCount > MAX_AGE) {
            // For example, an amount of 300 at tick 6001 runs out about 300 ticks later.
            setAmount(getAmount() - 1);
        }

        if (this.tickCount % 4 == 0) {
            absorbTouchingPlayers();
        }
    }

    private void absorbTouchingPlayers() {
        // The box is widened by 0.45 blocks on each side, so players only need to be near the
        // condensate, not inside it.
        AABB box = this.getBoundingBox().inflate(0.45D);
        for (Player player : this.level().getEntitiesOfClass(Player.class, box)) {
            if (!(player instanceof ServerPlayer serverPlayer) || serverPlayer.isSpectator()) continue;

            // Players holding an empty or non-full bottle are left alone so they can bottle the mana instead.
            ItemStack main = serverPlayer.getMainHandItem();
            ItemStack off = serverPlayer.getOffhandItem();
            if (main.is(Items.GLASS_BOTTLE) || off.is(Items.GLASS_BOTTLE)) continue;
            // A mana bottle at capacity does not block absorption, because it could not take more
            // anyway.
            if (main.is(ModItems.MANA_BOTTLE.get()) && ManaBottleItem.getMana(main) < BOTTLE_CAPACITY) continue;
            if (off.is(ModItems.MANA_BOTTLE.get()) && ManaBottleItem.getMana(off) < BOTTLE_CAPACITY) continue;

            PlayerManaData mana = PlayerManaManager.get(serverPlayer);
            // For example, with maxMana 100 and mana 70 the room is 30; from 250 condensate, 30 is
            // transferred and 220 remains.
            int room = Math.max(0, mana.maxMana - mana.mana);
            if (room <= 0) continue;

            int transfer = Math.min(room, getAmount());
            if (transfer <= 0) continue;

            // A new data record is saved and then synced, so the client sees the raised mana.
            PlayerManaManager.save(serverPlayer, new PlayerManaData(mana.mana + transfer, mana.maxMana, mana.manaPath));
            PlayerManaManager.sync(serverPlayer);
            setAmount(getAmount() - transfer);
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.55F, 1.35F);
            // Returning after the discard stops later players in the list from draining an emptied
            // entity.
            if (getAmount() <= 0) {
                this.discard();
                return;
            }
        }
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (this.level().isClientSide) {
            // The client answers SUCCESS for bottles so the hand swings at once, while the server
            // does the transfer.
            if (held.is(Items.GLASS_BOTTLE) || held.is(ModItems.MANA_BOTTLE.get())) return InteractionResult.SUCCESS;
            return InteractionResult.PASS;
        }

        if (held.is(Items.GLASS_BOTTLE)) {
            fillNewBottle(player, hand, held);
            // CONSUME is returned even if fillNewBottle transferred nothing because the amount was
            // zero.
            return InteractionResult.CONSUME;
        }

        if (held.is(ModItems.MANA_BOTTLE.get())) {
            fillExistingBottle(player, held);
            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    private void fillNewBottle(Player player, InteractionHand hand, ItemStack glassBottle) {
        // For example, an amount of 600 fills one bottle with 250 and leaves 350.
        int transfer = Math.min(BOTTLE_CAPACITY, getAmount());
        if (transfer <= 0) return;

        ItemStack manaBottle = new ItemStack(ModItems.MANA_BOTTLE.get());
        ManaBottleItem.setMana(manaBottle, transfer);
        // In creative mode the glass bottle is kept; the new bottle goes to the inventory, or is
        // dropped if the inventory is full.
        if (player.getAbilities().instabuild) {
            if (!player.getInventory().add(manaBottle)) player.drop(manaBottle, false);
        } else {
            glassBottle.shrink(1);
            // When the last glass bottle is used up, the filled bottle takes its place in that
            // hand; otherwise it goes to the inventory or is dropped.
            if (glassBottle.isEmpty()) player.setItemInHand(hand, manaBottle);
            else if (!player.getInventory().add(manaBottle)) player.drop(manaBottle, false);
        }

        setAmount(getAmount() - transfer);
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.BOTTLE_FILL_DRAGONBREATH, SoundSource.PLAYERS, 0.85F, 1.25F);
        if (getAmount() <= 0) this.discard();
    }

    private void fillExistingBottle(Player player, ItemStack bottle) {
        int current = ManaBottleItem.getMana(bottle);
        // For example, a bottle holding 180 has room for 70.
        int room = BOTTLE_CAPACITY - current;
        if (room <= 0) return;
        int transfer = Math.min(room, getAmount());
        if (transfer <= 0) return;
        ManaBottleItem.setMana(bottle, current + transfer);
        setAmount(getAmount() - transfer);
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.BOTTLE_FILL_DRAGONBREATH, SoundSource.PLAYERS, 0.7F, 1.35F);
        if (getAmount() <= 0) this.discard();
    }

    private void clientParticles() {
        // Particles spawn every third tick, two per burst, placed π apart on a circle whose radius
        // wobbles between 0.23 and 0.33.
        if (this.tickCount % 3 != 0) return;
        float a = this.tickCount * 0.12F;
        double r = 0.28D + Mth.sin(this.tickCount * 0.07F) * 0.05D;
        for (int i = 0; i < 2; i++) {
            double angle = a + i * Math.PI;
            double x = this.getX() + Math.cos(angle) * r;
            double y = this.getY() + 0.15D + Math.sin(this.tickCount * 0.08F + i) * 0.08D;
            double z = this.getZ() + Math.sin(angle) * r;
            this.level().addParticle(ParticleTypes.SOUL_FIRE_FLAME, x, y, z, 0.0D, 0.006D, 0.0D);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Amount", getAmount());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Reading through setAmount clamps a negative saved value to 0.
        setAmount(tag.getInt("Amount"));
    }
}
