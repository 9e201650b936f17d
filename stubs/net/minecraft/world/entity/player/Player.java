// Stand-in for Minecraft's Player (not the real game): inventory and hands, abilities, item cooldowns, the messages
// the player is told (recorded and printed), dropping items, attacking and the attack's strength. Its movement comes
// from outside (the client in the game, the host or a test here): the server does not simulate a player's physics.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    private final List<String> receivedMessages = new ArrayList<>();
    // Ticks it takes an attack to regain its full strength (four attacks a second), and the ticks since the last swing.
    private static final float ATTACK_STRENGTH_DELAY = 5.0F;
    /**
     * A fixed five ticks here; the game works the delay out from the attack speed attribute.
     */
    private int attackStrengthTicker = (int) ATTACK_STRENGTH_DELAY;
    // The open menu, or null.
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.1D);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        // Read from the instabuild ability here; in the game it follows the player's game mode.
        return abilities.instabuild;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public String getScoreboardName() {
        return gameProfile.getName();
    }

    // ---- messages: recorded in order and printed

    public void displayClientMessage(Component message, boolean actionBar) {
        tell(message, actionBar ? "action bar" : "chat");
    }

    public void sendSystemMessage(Component message) {
        tell(message, "chat");
    }

    private void tell(Component message, String where) {
        String text = message.getString();
        receivedMessages.add(text);
        System.out.println("[" + gameProfile.getName() + " | " + where + "] " + text);
    }

    public List<String> getReceivedMessages() {
        return Collections.unmodifiableList(receivedMessages);
    }

    public void clearReceivedMessages() {
        receivedMessages.clear();
    }

    // ---- equipment through the inventory

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    @Override
    public Iterable<ItemStack> getArmorSlots() {
        return inventory.armor;
    }

    @Override
    public HumanoidArm getMainArm() {
        // Fixed here; in the game the main arm follows the player's own setting.
        return HumanoidArm.RIGHT;
    }

    @Override
    public float getEyeHeight() {
        return isShiftKeyDown() ? 1.27F : 1.62F;
    }

    // ---- dropping, attacking, damage

    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        return drop(stack, throwRandomly, false);
    }

    // Throws the stack from the eyes (randomly around, or where the player looks); it can be picked up after 2 s.
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty() || level().isClientSide) return null;
        // retainOwnership is not used here; the game marks the player as the item's thrower when
        // it is set.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3D, getZ(), stack);
        item.setPickUpDelay(40);
        if (throwRandomly) {
            float speed = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * (float) (Math.PI * 2.0D);
            item.setDeltaMovement(-Mth.sin(angle) * speed, 0.2D, Mth.cos(angle) * speed);
        } else {
            Vec3 look = getLookAngle();
            item.setDeltaMovement(look.x * 0.3D, look.y * 0.3D + 0.1D, look.z * 0.3D);
        }
        if (capturedDrops != null) {
            capturedDrops.add(item);
        } else {
            level().addFreshEntity(item);
        }
        return item;
    }

    // AttackEntityEvent (cancelling stops the attack), then the target is hurt by the base attack damage plus the
    // held weapon's, and knocked back.
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        if (!target.isAttackable()) return;
        // Unlike the game's attack, the damage here is not scaled by getAttackStrengthScale, and
        // there are no critical or sweeping hits.
        float damage = (float) (getAttributeValue(Attributes.ATTACK_DAMAGE)
                + getMainHandItem().getItem().getDefaultAttributeModifiers().attackDamage());
        if (target.hurt(damageSources().playerAttack(this), damage) && target instanceof LivingEntity living) {
            float yaw = getYRot() * (float) (Math.PI / 180.0D);
            living.knockback(0.4D, Mth.sin(yaw), -Mth.cos(yaw));
        }
        swing(InteractionHand.MAIN_HAND);
    }

    // The attack's strength, 0 just after a swing, 1 once ATTACK_STRENGTH_DELAY ticks have passed.
    public float getAttackStrengthScale(float partialTick) {
        return Mth.clamp((attackStrengthTicker + partialTick) / ATTACK_STRENGTH_DELAY, 0.0F, 1.0F);
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Only the invulnerable ability counts here; the game also lets through damage that
        // bypasses invulnerability and applies the drowning, fall, fire and freeze damage game
        // rules.
        return abilities.invulnerable;
    }

    @Override
    protected void dropEquipment() {
        if (!level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            inventory.dropAll();
        }
    }

    // ---- ticking: no server physics; a dead player stays until respawn

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        attackStrengthTicker++;
    }

    @Override
    protected void travel() {
    }

    @Override
    protected void onBelowWorld() {
    }

    @Override
    protected void tickDeath() {
        deathTime++;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        NonNullList<ItemStack> all = NonNullList.withSize(inventory.getContainerSize(), ItemStack.EMPTY);
        for (int i = 0; i < all.size(); i++) {
            all.set(i, inventory.getItem(i));
        }
        tag.put("Inventory", ContainerHelper.saveAllItems(new CompoundTag(), all, registryAccess()));
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        NonNullList<ItemStack> all = NonNullList.withSize(inventory.getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag.getCompound("Inventory"), all, registryAccess());
        for (int i = 0; i < all.size(); i++) {
            inventory.setItem(i, all.get(i));
        }
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
