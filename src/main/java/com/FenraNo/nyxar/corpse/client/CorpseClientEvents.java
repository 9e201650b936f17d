/*
 * Registers client-only rendering hooks on the mod event bus. It adds entity renderers for the
 * corpse, coffin and mana crystal growth entities, one model layer for each of the three coffin
 * models, and the screen used for the corpse menu. Each handler only maps an already registered
 * type to a constructor or layer factory. The renderer and screen classes are looked up by
 * constructor reference, so their constructors must match the factory signatures these events
 * expect.
 */
package com.FenraNo.nyxar.corpse.client;

import com.FenraNo.nyxar.corpse.coffin.client.CoffinClosedModel;
import com.FenraNo.nyxar.corpse.coffin.client.CoffinModelLayers;
import com.FenraNo.nyxar.corpse.coffin.client.CoffinOpenModel;
import com.FenraNo.nyxar.corpse.coffin.client.CoffinRenderer;
import com.FenraNo.nyxar.corpse.coffin.client.CoffinWithoutLidModel;
import com.FenraNo.nyxar.entity.ModEntities;
import com.FenraNo.nyxar.menu.ModMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * 客户端侧的尸体相关注册。
 *
 * 这里注册实体渲染器、模型层与菜单界面。
 * 
 * 该类运行于MOD事件总线
 */
@EventBusSubscriber(modid = "nyxar", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class CorpseClientEvents {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entity type gets its renderer through a constructor reference taking the renderer
        // provider context.
        event.registerEntityRenderer(ModEntities.CORPSE.get(), CorpseRenderer::new);
        event.registerEntityRenderer(ModEntities.COFFIN.get(), CoffinRenderer::new);
        event.registerEntityRenderer(ModEntities.MANA_CRYSTAL_GROWTH.get(), ManaCrystalGrowthRenderer::new);
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // 三套棺材模型分别注册独立的模型层
        event.registerLayerDefinition(CoffinModelLayers.COFFIN_WITHOUT_LID, CoffinWithoutLidModel::createBodyLayer);
        event.registerLayerDefinition(CoffinModelLayers.COFFIN_CLOSED, CoffinClosedModel::createBodyLayer);
        event.registerLayerDefinition(CoffinModelLayers.COFFIN_OPEN, CoffinOpenModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // Ties the corpse menu type to CorpseScreen, so when that menu opens on the client this
        // screen is built with the menu, the player inventory and the title.
        event.register(ModMenus.CORPSE.get(), CorpseScreen::new);
    }
}
