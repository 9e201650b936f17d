/*
 * Saves and restores chalk drawings, which live in the static ChalkData store as 16×16 pixel grids
 * keyed by block position. load writes straight into ChalkData and returns an empty instance. save
 * reads ChalkData at save time. So the instance holds no chalk state of its own and only needs to
 * be marked dirty to be written. Only pixels that are drawn or hold an item are stored; all other
 * cells are rebuilt as blank pixels on load.
 */
package com.FenraNo.nyxar.data;

import com.FenraNo.nyxar.common.data.PixelData;

import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class ChalkSaveData extends SavedData {

    public static final String ID = "nyxar_chalk_data";

    public static final SavedData.Factory<ChalkSaveData> FACTORY = new SavedData.Factory<>(
        ChalkSaveData::new,
        ChalkSaveData::load,
        null
    );

    public static ChalkSaveData load(CompoundTag tag, HolderLookup.Provider provider) {
        net.minecraft.nbt.ListTag chalkTagList = tag.getList("chalk", net.minecraft.nbt.Tag.TAG_COMPOUND);

        for (net.minecraft.nbt.Tag base : chalkTagList) {
            CompoundTag chalkTag = (CompoundTag) base;

            // Block position that keys this grid in ChalkData.
            var pos = new net.minecraft.core.BlockPos(chalkTag.getInt("x"), chalkTag.getInt("y"), chalkTag.getInt("z"));

            // Every cell starts blank (not drawn, colour 0), so cells missing from the tag are
            // never null.
            var grid = new PixelData[16][16];
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++)
                    grid[x][z] = new PixelData(false, 0);

            net.minecraft.nbt.ListTag pixels = chalkTag.getList("pixels", net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (net.minecraft.nbt.Tag raw : pixels) {
                CompoundTag pTag = (CompoundTag) raw;
                // px and pz are used directly as grid indices, so they must be in the range 0–15.
                int px = pTag.getInt("px");
                int pz = pTag.getInt("pz");

                PixelData p = new PixelData(pTag.getBoolean("drawn"), pTag.getInt("color"));
                p.itemPlaced = pTag.getBoolean("itemPlaced");
                // The owner is passed to ChalkData with the pixel before setFull installs the
                // whole grid for this position.
                if (pTag.hasUUID("owner")) com.FenraNo.nyxar.common.data.ChalkData.setPixelSilent(pos, px, pz, p, pTag.getUUID("owner"));

                grid[px][pz] = p;
            }

            // Replaces whatever grid ChalkData holds for this position with the rebuilt one.
            com.FenraNo.nyxar.common.data.ChalkData.setFull(pos, grid);
        }

        // return new instance for Factory
        return new ChalkSaveData();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();

        for (Map.Entry<net.minecraft.core.BlockPos, PixelData[][]> entry : com.FenraNo.nyxar.common.data.ChalkData.getAll().entrySet()) {
            CompoundTag chalkTag = new CompoundTag();

            var pos = entry.getKey();
            chalkTag.putInt("x", pos.getX());
            chalkTag.putInt("y", pos.getY());
            chalkTag.putInt("z", pos.getZ());

            net.minecraft.nbt.ListTag pixelList = new net.minecraft.nbt.ListTag();
            PixelData[][] grid = entry.getValue();

            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    PixelData p = grid[x][z];
                    // Null and blank cells are skipped. A grid with nothing drawn still writes its
                    // position, with an empty "pixels" list.
                    if (p != null && (p.drawn || p.itemPlaced)) {
                        CompoundTag pTag = new CompoundTag();
                        pTag.putInt("px", x);
                        pTag.putInt("pz", z);
                        pTag.putInt("color", p.color);
                        pTag.putBoolean("drawn", p.drawn);
                        pTag.putBoolean("itemPlaced", p.itemPlaced);
                        // The owner is kept in ChalkData separately from PixelData, so it is
                        // looked up by position and cell.
                        var owner = com.FenraNo.nyxar.common.data.ChalkData.getPixelOwner(pos, x, z);
                        if (owner != null) pTag.putUUID("owner", owner);
                        pixelList.add(pTag);
                    }
                }
            }

            chalkTag.put("pixels", pixelList);
            list.add(chalkTag);
        }

        tag.put("chalk", list);
        return tag;
    }
}
