// Stand-in for NeoForge's TriState (not the real NeoForge): allow / default / deny.
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE, DEFAULT, FALSE
}
