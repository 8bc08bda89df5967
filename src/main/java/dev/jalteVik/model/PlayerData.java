/*
 * Holds one player's chat moderation state: the last message and when it was set, counters for
 * spam, bad words and flood strikes, a sliding window of message timestamps, and a bounded history
 * of chat entries. Every mutable field is read and written under the instance lock, so updates
 * from different threads stay consistent. Message timestamps and history times come from
 * System.currentTimeMillis, so times passed to addMessageTime must use the same clock for the
 * window count to make sense.
 */
package dev.jalteVik.model;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

public class PlayerData {

    private final UUID uuid;
    private String lastName;

    private String lastMessage;
    private long lastMessageTime;

    private int spamFlags;
    private int badWordFlags;
    private int floodStrikes;

    private final Deque<ChatEntry> history = new ArrayDeque<>();
    private final Deque<Long> messageTimes = new ArrayDeque<>();

    public PlayerData(UUID uuid, String lastName) {
        this.uuid = uuid;
        this.lastName = lastName;
    }

    public UUID getUuid() {
        return uuid;
    }

    public synchronized String getLastName() {
        return lastName;
    }

    public synchronized void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public synchronized String getLastMessage() {
        return lastMessage;
    }

    public synchronized void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
        // The message time is stamped here, so getLastMessageTime always reflects the most recent
        // setLastMessage call.
        this.lastMessageTime = System.currentTimeMillis();
    }

    public synchronized long getLastMessageTime() {
        return lastMessageTime;
    }

    public synchronized int getSpamFlags() {
        return spamFlags;
    }

    public synchronized int incrementSpamFlags() {
        return ++spamFlags;
    }

    public synchronized void setSpamFlags(int spamFlags) {
        // Negative input is clamped, so setSpamFlags(-3) stores 0.
        this.spamFlags = Math.max(0, spamFlags);
    }

    public synchronized void resetSpamFlags() {
        this.spamFlags = 0;
    }

    public synchronized int getBadWordFlags() {
        return badWordFlags;
    }

    public synchronized int incrementBadWordFlags() {
        return ++badWordFlags;
    }

    public synchronized void setBadWordFlags(int badWordFlags) {
        this.badWordFlags = Math.max(0, badWordFlags);
    }

    public synchronized void resetBadWordFlags() {
        this.badWordFlags = 0;
    }

    /**
     * Also empties the timestamp window, but leaves the chat history and last message untouched.
     */
    public synchronized void resetAllFlags() {
        this.spamFlags = 0;
        this.badWordFlags = 0;
        this.floodStrikes = 0;
        this.messageTimes.clear();
    }

    public synchronized void addMessageTime(long time) {
        messageTimes.addLast(time);
    }

    /**
     * Drops timestamps from the front while they are older than the window, which assumes times
     * were added in nondecreasing order. For example, with windowMs 1000, now 5000 and times 3900,
     * 4200, 4800, only 3900 is removed (5000 - 3900 = 1100 > 1000) and 2 is returned. A time
     * exactly windowMs old is kept, and removals are permanent.
     */
    public synchronized int countMessagesWithin(long windowMs) {
        long now = System.currentTimeMillis();
        while (!messageTimes.isEmpty() && now - messageTimes.peekFirst() > windowMs) {
            messageTimes.pollFirst();
        }
        return messageTimes.size();
    }

    public synchronized int incrementFloodStrikes() {
        return ++floodStrikes;
    }

    /**
     * Flood strikes are not considered here.
     */
    public synchronized boolean hasFlags() {
        return spamFlags > 0 || badWordFlags > 0;
    }

    /**
     * After appending, the oldest entries are removed until the size is at most maxSize, so a
     * maxSize of zero or less leaves the history empty.
     */
    public synchronized void addHistory(String message, boolean blocked, int maxSize) {
        history.addLast(new ChatEntry(System.currentTimeMillis(), message, blocked));

        while (history.size() > maxSize) {
            history.pollFirst();
        }
    }

    public synchronized Deque<ChatEntry> getHistory() {
        // Returns a copy so callers can iterate without holding the lock.
        return new ArrayDeque<>(history);
    }

    public synchronized int historySize() {
        return history.size();
    }

    public synchronized void clearHistory() {
        history.clear();
    }

    /**
     * An immutable snapshot of one chat message, its time and whether it was blocked.
     */
    public static final class ChatEntry {

        private final long timestamp;
        private final String message;
        private final boolean blocked;

        public ChatEntry(long timestamp, String message, boolean blocked) {
            this.timestamp = timestamp;
            this.message = message;
            this.blocked = blocked;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getMessage() {
            return message;
        }

        public boolean isBlocked() {
            return blocked;
        }
    }
}
