/*
 * Draws a book element that previews a ritual as a card: an optional title, a pulsing grid of the
 * ritual's pattern, wrapped description text, and one row for mana cost and activator count.
 * getHeight and render use the same section sizes, and render calls getHeight to size its
 * background, so the two must change together. Both look the ritual up through find and fall back
 * to a 28-pixel slot when it is missing. Layout is worked out in unscaled units, and the pose
 * stack then scales it by the element's scale.
 */
package com.FenraNo.nyxar.book.client.renderer.element;

import com.FenraNo.nyxar.api.book.client.BookElementRenderContext;
import com.FenraNo.nyxar.api.book.client.BookElementRenderer;
import com.FenraNo.nyxar.api.book.element.RitualElement;
import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.RitualLoader;
import com.FenraNo.nyxar.rituals.RitualPixelType;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

public final class RitualElementRenderer implements BookElementRenderer<RitualElement> {
   private static final int BASE_PREVIEW_HEIGHT = 82;

   @Override
   public int getHeight(final RitualElement element, final BookElementRenderContext context, final int contentWidth) {
      final RitualDefinition ritual = find(element);
     if (ritual == null) {
         return 28;
      }

      // Heights are summed in unscaled units and scaled only at the end; the ghost preview takes
      // 82 and the name takes 16, matching the cursor advances in render.
      int height = element.showGhosts() ? BASE_PREVIEW_HEIGHT : 0;
      if (element.showName()) {
         height += 16;
      }
      if (element.showDescription()) {
         // The wrap width is the content width divided by scale, less 16 for padding, and is never
         // below 1; for example, contentWidth 200 at scale 0.8 gives 250 - 16 = 234.
         final List<FormattedCharSequence> lines = context.font().split(Component.literal(ritual.description == null ? "" : ritual.description), Math.max(1, Math.round(contentWidth / element.scale()) - 16));
         // Each wrapped line takes 10 pixels and the section adds 6 more, while render adds 4
         // after the lines.
         height += lines.size() * 10 + 6;
      }
      // Mana and activator share one 20-pixel row, because render draws both at the same cursorY.
      if (element.showManaCost() || element.showActivator()) {
         height += 20;
      }

      // Scaling is applied once here; for example, 98 at scale 0.5 gives 49, and the result never
      // drops below 28.
      return Math.max(28, Math.round(height * element.scale()));
   }

   @Override
   public void render(final RitualElement element, final BookElementRenderContext context, final int x, final int y, final int contentWidth) {
      final RitualDefinition ritual = find(element);
     if (ritual == null) {
         context.graphics().drawCenteredString(context.font(), Component.literal("Unknown ritual: " + element.ritualId()), x + contentWidth / 2, y + 8, 0xFF8B2A2A);
         return;
      }

      final int height = getHeight(element, context, contentWidth);
      // An accent of zero counts as unset and is replaced by the default colour.
      final int accent = ritual.accentColor == 0 ? 0xFF9A7A42 : ritual.accentColor;
      context.graphics().fill(x, y, x + contentWidth, y + height, 0x1618120E);
      context.graphics().fill(x, y, x + contentWidth, y + 1, accent);
      context.graphics().fill(x, y + height - 1, x + contentWidth, y + height, 0x44715A3D);

      // Width is in unscaled units, so once the pose is scaled it spans exactly contentWidth on
      // screen.
      final int width = Math.round(contentWidth / element.scale());
      context.graphics().pose().pushPose();
      // Translating to (x, y), scaling, then translating back scales about the card's top-left
      // corner, so drawing calls keep using page coordinates.
      context.graphics().pose().translate(x, y, 0.0F);
      context.graphics().pose().scale(element.scale(), element.scale(), 1.0F);
      context.graphics().pose().translate(-x, -y, 0.0F);
      int cursorY = y + 7;
      final Font font = context.font();
      if (element.showName()) {
         final String name = ritual.name == null ? ritual.id : ritual.name;
         context.graphics().drawCenteredString(font, Component.literal(name.toUpperCase()), x + width / 2, cursorY, 0xFF30251A);
         cursorY += 16;
      }
      if (element.showGhosts()) {
         renderPattern(context, ritual, x + 8, cursorY, width - 16, BASE_PREVIEW_HEIGHT - 8, accent);
         cursorY += BASE_PREVIEW_HEIGHT;
      }
      if (element.showDescription()) {
         final List<FormattedCharSequence> lines = font.split(Component.literal(ritual.description == null ? "" : ritual.description), Math.max(1, width - 16));
         for (final FormattedCharSequence line : lines) {
            context.graphics().drawString(font, line, x + 8, cursorY, 0xFF615742, false);
            cursorY += 10;
         }
         cursorY += 4;
      }
      // Mana is drawn at the left margin and the activator text from the centre on the same row,
      // and cursorY is not advanced after it.
      if (element.showManaCost()) {
         context.graphics().drawString(font, Component.literal("Mana " + ritual.manaCost), x + 8, cursorY, accent, false);
      }
      if (element.showActivator()) {
         final String activator = ritual.activators == null || ritual.activators.isEmpty()
            ? "No activator"
            : ritual.activators.size() + " activator" + (ritual.activators.size() == 1 ? "" : "s");
         context.graphics().drawString(font, Component.literal(activator), x + width / 2, cursorY, 0xFF746A58, false);
      }
      context.graphics().pose().popPose();
   }

   /**
    * Looks up the full namespaced id string first, then the path alone, so a ritual stored under
    * either key is found.
    */
   private static RitualDefinition find(final RitualElement element) {
      RitualDefinition ritual = RitualLoader.RITUALS.get(element.ritualId().toString());
      if (ritual == null) {
         ritual = RitualLoader.RITUALS.get(element.ritualId().getPath());
      }
      return ritual;
   }

   private static void renderPattern(final BookElementRenderContext context, final RitualDefinition ritual, final int x, final int y, final int width, final int height, final int accent) {
      context.graphics().fill(x, y, x + width, y + height, 0x22000000);
      final RitualPixelType[][] pixels = ritual.parsedPixels;
      if (pixels == null || pixels.length == 0 || pixels[0].length == 0) {
         return;
      }

      // The first index is the column count along x, and the second is the count along z.
      final int grid = pixels.length;
      final int rows = pixels[0].length;
      // Each cell is sized so the grid fits the area less a 10-pixel margin, and is at least 1; a
      // 9x9 grid in 218x74 gives min(23.1, 7.1) = 7.1.
      final float cell = Math.max(1.0F, Math.min((width - 10.0F) / grid, (height - 10.0F) / rows));
      // Game time plus the partial tick keeps the pulse smooth between ticks, and time stays at 0
      // when no level is loaded.
      final float time = context.minecraft().level == null ? 0.0F : context.minecraft().level.getGameTime() + context.partialTick();
      // The sine keeps pulse between 0.44 and 1.0.
      final float pulse = 0.72F + 0.28F * Mth.sin(time * 0.11F);
      for (int cellX = 0; cellX < grid; cellX++) {
         for (int cellZ = 0; cellZ < rows; cellZ++) {
            final RitualPixelType pixel = pixels[cellX][cellZ];
            if (pixel == null || "empty".equals(pixel.type)) {
               continue;
            }

            final int drawX = Math.round(x + width / 2.0F + (cellX - grid / 2.0F) * cell);
            // Vertical spacing is squeezed to 0.55 of a cell, so rows sit closer together than
            // columns.
            final int drawY = Math.round(y + height / 2.0F + (cellZ - rows / 2.0F) * cell * 0.55F);
            final int size = Math.max(1, Math.round(cell * 0.8F));
            // Alpha runs from about 196 to 255 as the pulse swings; only pixel types other than
            // item and corpse use it, since those two get fixed opaque colours.
            final int alpha = Mth.clamp(Math.round(150.0F + 105.0F * pulse), 0, 255) << 24;
            final int color;
            if ("item".equals(pixel.type)) {
               color = 0xFFFFD85E;
            } else if ("corpse".equals(pixel.type)) {
               color = 0xFF55D9E6;
            } else {
               color = alpha | (accent & 0x00FFFFFF);
            }
            context.graphics().fill(drawX, drawY, drawX + size, drawY + size, color);
         }
      }
   }
}
