package com.FenraNo.nyxar.corpse;

/**
 * Life stages of a corpse. Pickaxe harvesting considers only CRYSTALLIZED corpses.
 */
public enum CorpseStage {
  FRESH,
  DRAINED,
  SINKING,
  BURIED,
  BONES,
  CRYSTALLIZED,
  DEPLETED
}
