// Stand-in for Fabric's class loader: a java agent that bootstraps the real Mixin library with the
// mods' mixin configs and transforms game and mod classes as they load.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonObject;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent implements ClassFileTransformer {
    /** The JDK, Mixin, ASM and the libraries: never transformed. */
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/", "com/llamalad7/",
        "com/google/", "org/slf4j/", "org/joml/", "org/lwjgl/", "org/junit/", "org/opentest4j/", "org/apiguardian/",
        "org/apache/", "net/fabricmc/loader/impl/"
    };

    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        MixinBootstrap.init();
        MixinExtrasBootstrap.init();
        for (JsonObject mod : FabricLoader.mods()) {
            for (String config : FabricLoader.values(mod, "mixins", "config")) Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new MixinAgent());
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null) return null;
        for (String prefix : SKIPPED) {
            if (name.startsWith(prefix)) return null;
        }
        try {
            String className = name.replace('/', '.');
            byte[] out = MixinService.transformer.transformClassBytes(className, className, bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            // The JVM ignores a transformer's exceptions; a mixin that does not apply must stop the game.
            System.err.println("Could not transform " + name);
            t.printStackTrace();
            Runtime.getRuntime().halt(1);
            return null;
        }
    }
}
