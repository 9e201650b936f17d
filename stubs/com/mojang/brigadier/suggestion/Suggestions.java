// Stand-in for Brigadier's Suggestions (not the real library): the completions offered for the text being typed.
package com.mojang.brigadier.suggestion;

public class Suggestions {
}
