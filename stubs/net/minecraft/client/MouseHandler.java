// Stand-in for Minecraft's MouseHandler (not the real game): pointer and button events from the window. Buttons post
// InputEvent.MouseButton.Pre, then go to the open screen, or else to the key mappings (attack and use post
// InteractionKeyMappingTriggered; use then uses the held item on the block under the crosshair, or the item alone);
// the wheel scrolls the screen, or else posts MouseScrollingEvent and turns the hotbar.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int heldButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Pointer x in GUI coordinates (window pixels divided by the GUI scale). */
    public double guiX() {
        return xpos * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getWidth();
    }

    /** Pointer y in GUI coordinates. */
    public double guiY() {
        return ypos * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getHeight();
    }

    /** Host: the pointer moved to window pixel (x, y); with a button held the open screen is dragged. */
    public void onMove(long window, double x, double y) {
        double oldX = guiX();
        double oldY = guiY();
        xpos = x;
        ypos = y;
        if (minecraft.screen != null && heldButton >= 0) {
            minecraft.screen.mouseDragged(guiX(), guiY(), heldButton, guiX() - oldX, guiY() - oldY);
        }
    }

    /** Host: a button went down (GLFW_PRESS) or up (GLFW_RELEASE). */
    public void onPress(long window, int button, int action, int modifiers) {
        if (window != minecraft.getWindow().getWindow()) {
            return;
        }
        boolean down = action == GLFW.GLFW_PRESS;
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action)).isCanceled()) {
            return;
        }
        heldButton = down ? button : -1;
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (down) {
                screen.mouseClicked(guiX(), guiY(), button);
            } else {
                screen.mouseReleased(guiX(), guiY(), button);
            }
            return;
        }
        InputConstants.Key key = new InputConstants.Key(InputConstants.Type.MOUSE, button);
        KeyMapping.set(key, down);
        // The game only queues a click on the key mapping and acts on the next client tick,
        // posting InteractionKeyMappingTriggered there. Here use runs on the press itself, and
        // attack does nothing past the event.
        if (down) {
            for (KeyMapping interaction : new KeyMapping[] {minecraft.options.keyAttack, minecraft.options.keyUse}) {
                if (interaction.getKey().equals(key) && !NeoForge.EVENT_BUS.post(
                        new InputEvent.InteractionKeyMappingTriggered(interaction)).isCanceled()
                        && interaction == minecraft.options.keyUse) {
                    use();
                }
            }
        }
    }

    /** The use key: the player uses the item on the block under the crosshair, or else the item itself. */
    private void use() {
        if (!(minecraft.player instanceof ServerPlayer user)) {
            return;
        }
        if (minecraft.hitResult instanceof BlockHitResult hit) {
            user.useItemOn(hit.getBlockPos(), hit.getDirection(), hit.getLocation());
        } else {
            user.useItem();
        }
    }

    /** Host: the wheel turned by (xOffset, yOffset) notches. */
    public void onScroll(long window, double xOffset, double yOffset) {
        if (window != minecraft.getWindow().getWindow()) {
            return;
        }
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.mouseScrolled(guiX(), guiY(), xOffset, yOffset);
            return;
        }
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(yOffset)).isCanceled()) {
            return;
        }
        if (minecraft.player != null && yOffset != 0.0) {
            Inventory inventory = minecraft.player.getInventory();
            inventory.selected = Math.floorMod(inventory.selected - (int) Math.signum(yOffset), 9);
        }
    }
}
