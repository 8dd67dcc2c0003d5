/*
 * Runs tasks one at a time per tag, with the head of each tag's queue being the task in progress.
 * addTask runs a task at once only when its tag's queue is empty; otherwise the task waits.
 */
package com.seldenix.union.ad.Internal;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SATaskManager {

    private final static SATaskManager INSTANCE = new SATaskManager();

    public static SATaskManager getInstance() {
        return INSTANCE;
    }

    private Map<String, Queue<Runnable>> taskMap = new ConcurrentHashMap<>();

    private SATaskManager() {

    }

    public void addTask(String tag, Runnable runnable) {
        Queue<Runnable> taskQueue = taskMap.get(tag);
        if (taskQueue == null) {
            taskQueue = new ConcurrentLinkedQueue<>();
            taskMap.put(tag, taskQueue);
        }
        if (taskQueue.isEmpty()) {
            taskQueue.add(runnable);
            runnable.run();
        } else {
            taskQueue.add(runnable);
        }
    }

    /**
     * The owner of the running task must call this when it finishes; the next task then runs on
     * the caller's thread.
     */
    public void notifyTaskFinish(String tag) {
        Queue<Runnable> taskQueue = taskMap.get(tag);
        if (taskQueue == null) {
            return;
        }
        // The finished task stays at the head while it runs, so it is removed here; with A running
        // and B waiting, A is dropped and B starts.
        taskQueue.poll();
        Runnable runnable = taskQueue.peek();
        if (runnable != null) {
            runnable.run();
        }
    }
}
