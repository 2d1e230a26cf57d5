/* Stand-in for Forge's FMLEnvironment, not the real one: the host sets the side it runs as. */
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/**
 * In Forge, dist is final. Here it can be set, so a test can switch sides.
 */
public class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;
}
