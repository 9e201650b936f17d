/*
 * Turns a ritual definition's parsed pixel grid into display data. Each 4-connected region of item
 * pixels that share one item id becomes one ingredient node, and each 4-connected region of corpse
 * pixels becomes one corpse node. Every node sits at the mean grid position of its region's
 * pixels. Output items listed in the definition are resolved through the item registry. from
 * returns null when the id or grid is missing or empty, and every list it builds is an
 * unmodifiable copy.
 */
package com.FenraNo.nyxar.compat.jei;

import com.FenraNo.nyxar.rituals.RitualDefinition;
import com.FenraNo.nyxar.rituals.RitualPixelType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public record NyxarRitualRecipe(ResourceLocation id,
                                RitualDefinition definition,
                                List<NyxarRitualRecipe.IngredientNode> ingredients,
                                List<NyxarRitualRecipe.CorpseNode> corpses,
                                List<ItemStack> outputs) {
  /**
   * The null checks let the collectors read grid[0] without guarding. The id is always put in the
   * "nyxar" namespace, whatever the definition's id holds.
   */
  public static NyxarRitualRecipe from(RitualDefinition definition) {
    if (definition == null
        || definition.id == null
        || definition.parsedPixels == null
        || definition.parsedPixels.length == 0
        || definition.parsedPixels[0].length == 0) {
      return null;
    }

    ResourceLocation id = ResourceLocation.fromNamespaceAndPath("nyxar", definition.id);
    List<IngredientNode> ingredients = collectIngredients(definition.parsedPixels);
    List<CorpseNode> corpses = collectCorpses(definition.parsedPixels);
    List<ItemStack> outputs = collectOutputs(definition);
    return new NyxarRitualRecipe(id, definition, ingredients, corpses, outputs);
  }

  /**
   * The visited array is shared with collectComponent, so once a region is flooded none of its
   * other pixels starts a new node. The stack, count and consume flag come from whichever pixel of
   * the region the x-then-z scan reaches first.
   */
  private static List<IngredientNode> collectIngredients(RitualPixelType[][] grid) {
    int width = grid.length;
    int height = grid[0].length;
    boolean[][] visited = new boolean[width][height];
    List<IngredientNode> nodes = new ArrayList<>();
    for (int x = 0; x < width; x++) {
      for (int z = 0; z < height; z++) {
        if (visited[x][z]) {
          continue;
        }
        RitualPixelType type = grid[x][z];
        if (!isItemPixel(type)) {
          continue;
        }
        // The whole region is marked visited before the stack is resolved, so a region whose item
        // id does not resolve is dropped as a unit, not retried pixel by pixel.
        ComponentData component = collectComponent(grid, visited, x, z, "item", type.item);
        ItemStack stack = createStack(type.item, type.count);
        if (stack.isEmpty()) {
          continue;
        }
        // Example: pixels (2,3), (3,3) and (2,4) give a center of (7/3, 10/3), about (2.33, 3.33).
        nodes.add(new IngredientNode(stack, component.centerX(), component.centerZ(), type.consume));
      }
    }
    return List.copyOf(nodes);
  }

  private static List<CorpseNode> collectCorpses(RitualPixelType[][] grid) {
    int width = grid.length;
    int height = grid[0].length;
    boolean[][] visited = new boolean[width][height];
    List<CorpseNode> corpses = new ArrayList<>();
    for (int x = 0; x < width; x++) {
      for (int z = 0; z < height; z++) {
        if (visited[x][z]) {
          continue;
        }
        RitualPixelType type = grid[x][z];
        // A corpse pixel's item field plays no part, so all touching corpse pixels join one node.
        if (type == null || !"corpse".equals(type.type)) {
          continue;
        }
        ComponentData component = collectComponent(grid, visited, x, z, "corpse", null);
        corpses.add(new CorpseNode(component.centerX(), component.centerZ()));
      }
    }
    return List.copyOf(corpses);
  }

  /**
   * Breadth-first flood fill over the four side neighbours. A pixel is marked visited when it is
   * queued, not when it is taken off, so each pixel is summed exactly once. The start pixel always
   * counts, so count is at least 1.
   */
  private static ComponentData collectComponent(RitualPixelType[][] grid,
                                                boolean[][] visited,
                                                int startX,
                                                int startZ,
                                                String type,
                                                String item) {
    int width = grid.length;
    int height = grid[0].length;
    Deque<PixelPosition> queue = new ArrayDeque<>();
    queue.add(new PixelPosition(startX, startZ));
    visited[startX][startZ] = true;
    int sumX = 0;
    int sumZ = 0;
    int count = 0;

    while (!queue.isEmpty()) {
      PixelPosition current = queue.removeFirst();
      sumX += current.x();
      sumZ += current.z();
      count++;

      int[][] dirs = new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
      for (int d = 0; d < dirs.length; d++) {
        int nx = current.x() + dirs[d][0];
        int nz = current.z() + dirs[d][1];
        // Height is taken from row 0, so the bounds check assumes every row has the same length.
        if (nx < 0 || nz < 0 || nx >= width || nz >= height) {
          continue;
        }
        if (visited[nx][nz]) {
          continue;
        }
        RitualPixelType next = grid[nx][nz];
        if (!matches(next, type, item)) {
          continue;
        }
        visited[nx][nz] = true;
        queue.addLast(new PixelPosition(nx, nz));
      }
    }

    return new ComponentData((float) sumX / Math.max(1, count), (float) sumZ / Math.max(1, count));
  }

  /**
   * Item pixels must also carry the same item id (two null ids match). Other types match on type
   * alone.
   */
  private static boolean matches(RitualPixelType pixel, String type, String item) {
    if (pixel == null || !type.equals(pixel.type)) {
      return false;
    }
    if (!"item".equals(type)) {
      return true;
    }
    if (item == null) {
      return pixel.item == null;
    }
    return item.equals(pixel.item);
  }

  private static boolean isItemPixel(RitualPixelType pixel) {
    return pixel != null && "item".equals(pixel.type) && pixel.item != null && !pixel.item.isBlank();
  }

  /**
   * Null entries and ids that do not resolve to an item are skipped. A missing jei block gives an
   * empty list.
   */
  private static List<ItemStack> collectOutputs(RitualDefinition definition) {
    if (definition.jei == null || definition.jei.outputs == null) {
      return List.of();
    }
    List<ItemStack> out = new ArrayList<>();
    for (RitualDefinition.JeiOutputData output : definition.jei.outputs) {
      if (output == null) {
        continue;
      }
      ItemStack stack = createStack(output.item, output.count);
      if (!stack.isEmpty()) {
        out.add(stack);
      }
    }
    return List.copyOf(out);
  }

  /**
   * Blank or unparsable ids yield EMPTY. An id that is not registered resolves to air in the item
   * registry, which is also treated as EMPTY.
   */
  private static ItemStack createStack(String itemId, int count) {
    if (itemId == null || itemId.isBlank()) {
      return ItemStack.EMPTY;
    }
    ResourceLocation id = ResourceLocation.tryParse(itemId);
    if (id == null) {
      return ItemStack.EMPTY;
    }
    Item item = BuiltInRegistries.ITEM.get(id);
    if (item == Items.AIR) {
      return ItemStack.EMPTY;
    }
    // Counts of zero or below are raised to 1, so such a pixel still shows a single item.
    return new ItemStack(item, Math.max(1, count));
  }

  private record PixelPosition(int x, int z) {
  }

  private record ComponentData(float centerX, float centerZ) {
  }

  /**
   * pixelX and pixelZ are in grid-cell units. consumed is copied from the pixel's consume flag.
   */
  public record IngredientNode(ItemStack stack, float pixelX, float pixelZ, boolean consumed) {
  }

  public record CorpseNode(float pixelX, float pixelZ) {
  }
}
