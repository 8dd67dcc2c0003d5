/*
 * Runs a job and retries it after reported failures, waiting as the backoff strategy says, until
 * the job succeeds or the retry limit is reached. The job reports back through notify. A job must
 * be set before run, and a failure handler before the retries run out.
 */
package com.seldenix.union.ad.common;

public class SARetryableWorker<E> {

    private boolean running = false;

    private Runnable retryJob;
    private SAJavaConsumer<E> failureHandler;

    private int retried = 0;
    private final int retry;
    private final SABackoffStrategy strategy;


    public SARetryableWorker(int retry, SABackoffStrategy strategy) {
        this.retry = retry;
        this.strategy = strategy;
    }

    public Runnable getRetryJob() {
        return retryJob;
    }

    public void setRetryJob(Runnable retryJob) {
        this.retryJob = retryJob;
    }

    public SAJavaConsumer<E> getFailureHandler() {
        return failureHandler;
    }

    public void setFailureHandler(SAJavaConsumer<E> failureHandler) {
        this.failureHandler = failureHandler;
    }

    public void run() {
        if (this.running) {
            return;
        }
        this.running = true;
        this.retried = 0;
        doJobWithBackoff(-1.0f);
    }

    /**
     * Calls before run or after finishing are ignored. With retry 2 the job runs at most three
     * times: the first two failures raise retried to 1 and then 2, and the third failure calls the
     * failure handler.
     */
    public void notify(boolean success, E e) {
        if (!this.running) {
            return;
        }
        if (success) {
            this.running = false;
            return;
        }
        if (this.retried >= this.retry) {
            this.running = false;
            this.failureHandler.accept(e);
        } else {
            this.retried = this.retried + 1;
            doJobWithBackoff(this.strategy.backoffTimeInterval(this.retried));
        }
    }

    /**
     * Non-positive intervals run the job on the calling thread, while delayed runs happen on a new
     * thread, so the job must not assume which thread it runs on.
     */
    private void doJobWithBackoff(float backoffInterval) {
        if (backoffInterval <= 0) {
            this.retryJob.run();
        } else {
            new Thread(() -> {
                try {
                    Thread.sleep((long) (1000 * backoffInterval));
                } catch (Exception ignore) {
                }
                this.retryJob.run();
            }).start();
        }
    }
}
