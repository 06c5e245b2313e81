/*
 * Drives the app's chat UI under Robolectric in one pass. It asks the chat SDK to open the chat
 * screen, builds the activity from the intent the app tried to start, and sends a message. It then
 * injects an agent reply through the server and goes back to the chats list. Each wait goes
 * through idleUntil, which turns the main looper until a condition holds or 20 seconds pass. Each
 * screen is laid out at 480 by 800 and saved as a PNG. The steps depend on each other's results,
 * so their order matters.
 */
package com.cyrabex.customer.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synevik.library.R;
import com.synevik.library.chat2.ChatFragment;
import com.synevik.library.core.Callback;
import com.synevik.library.core.SyneVik;
import com.synevik.library.ui.screens.main.SyneVikMainActivity;
import com.synevik.server.ChatServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start's chat screens step: the app opens the chat screen, the customer writes in a new chat,
 * an agent answers (through the chat-server stand-in), then the customer goes back to the chats
 * list; a picture of each screen is saved.
 */
public final class ChatScreensStep {
    private ChatScreensStep() {
    }

    static void run(Application app, ChatServer server) throws Exception {
        // The one-slot array lets the anonymous callback store a result the method can read; null
        // means neither callback has run yet.
        String[] answer = new String[1];
        SyneVik.showChatScreen(null, new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                answer[0] = "opened";
            }

            @Override
            public void onError(String message) {
                answer[0] = message;
            }
        });
        idleUntil(() -> answer[0] != null);
        // Robolectric records started activities instead of launching them, so the screen is built
        // from the recorded intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("Start: chat screen " + answer[0] + ": " + started.getComponent().getShortClassName());
        // setup takes the activity through create, start and resume, so its views exist for the
        // lookups below.
        SyneVikMainActivity screen = Robolectric.buildActivity(SyneVikMainActivity.class, started).setup().get();

        ((EditText) screen.findViewById(R.id.message_input)).setText("Hello, where is my order?");
        screen.findViewById(R.id.send_button).performClick();
        // The chat id appears only some time after the send, so it is awaited before it is used.
        idleUntil(() -> ChatFragment.Companion.getCurrentChatId() != null);
        int chat = ChatFragment.Companion.getCurrentChatId();
        JsonObject reply = new JsonObject();
        reply.addProperty("text", "Hi! It ships today.");
        // The reply comes from the server side and reaches the screen only as the looper turns.
        server.agentMessage(chat, 1, reply);
        RecyclerView messages = screen.findViewById(R.id.messages_list);
        // Two items means the customer's message and the agent's reply are both shown.
        idleUntil(() -> messages.getAdapter().getItemCount() == 2);
        System.out.println("Start: chat " + chat + " on the server with " + server.messages(chat).size() + " messages, "
                + messages.getAdapter().getItemCount() + " shown");
        save(screen, "target/chat-conversation.png");

        // Going back leaves the conversation for the chats list.
        screen.onBackPressed();
        RecyclerView chats = screen.findViewById(R.id.chats_list);
        // Waits for the chat fragment to be gone, for exactly one row in the list, and for that
        // row to show the reply as its last message.
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("HcChatFragment") == null && chats.getChildCount() == 1
                && ((TextView) chats.getChildAt(0).findViewById(R.id.last_message)).getText().toString().equals("Hi! It ships today."));
        System.out.println("Start: chats list shows " + chats.getAdapter().getItemCount() + " chat, last message: "
                + ((TextView) chats.getChildAt(0).findViewById(R.id.last_message)).getText());
        save(screen, "target/chat-list.png");
    }

    /** Turns the main looper, where the SDK and its screens run, until the check holds. */
    private static void idleUntil(BooleanSupplier check) throws InterruptedException {
        // Each round advances the looper's clock by 100 ms, so delayed posts become due, and
        // sleeps 20 ms of real time. The 20 s limit is wall-clock time.
        for (long end = System.currentTimeMillis() + 20_000; !check.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("The chat screen did not show it");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void save(Activity activity, String path) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // The decor view is given an exact 480 by 800 size and laid out before it is drawn, so the
        // picture has that fixed size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // try-with-resources closes the file even if compress throws. The target folder must
        // already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start: chat screen saved to " + path);
    }
}
