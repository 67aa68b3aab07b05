// Stand-in for Minecraft's chat: each message is printed as "chat: <text>".
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public void addClientSystemMessage(Component message) {
        System.out.println("chat: " + message.getString());
    }
}
