/* Stand-in for Forge's Dist, not the real one: the side that the game runs as. */
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
