package com.FenraNo.nyxar.corpse.client;

import com.FenraNo.nyxar.corpse.coffin.client.ClientCoffinCarryLookup;
import com.FenraNo.nyxar.network.PacketDropCarriedCoffin;
import com.FenraNo.nyxar.network.PacketDropCarriedCorpse;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 客户端按键扫描器。
 *
 * 每个客户端 tick 轮询 Drop Item 键是否被按下；本地玩家正在搬运尸体时，
 * 按下的那一刻向服务端发送放下尸体的数据包。
 */
@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public class CorpseCarryClientEvents {

    private static boolean wasDropPressed;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }
        // 任何 Screen 打开时停止轮询
        if (mc.screen != null) {
            return;
        }

        boolean pressed = mc.options.keyDrop.isDown();
        if (pressed && !wasDropPressed && ClientCorpseCarryLookup.isCarryingCorpse(mc.player)) {
            PacketDistributor.sendToServer(new PacketDropCarriedCorpse());
        }
        if (pressed && !wasDropPressed && ClientCoffinCarryLookup.isCarryingCoffin(mc.player)) {
            PacketDistributor.sendToServer(new PacketDropCarriedCoffin());
        }
        wasDropPressed = pressed;
    }
}
