// Stand-in for Minecraft's CameraRenderState: what a frame takes from the camera's entity (bob, hurt tilt).
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
    public final EntityRenderState entityRenderState = new EntityRenderState();

    public static class EntityRenderState {
        public float bob;
        public float hurtTime;
    }
}
