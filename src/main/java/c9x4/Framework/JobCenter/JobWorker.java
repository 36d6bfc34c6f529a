/*
 * Worker thread that takes jobs from the shared queue and runs them one at a time until it takes
 * the stop marker.
 */
package c9x4.Framework.JobCenter;

import java.util.concurrent.BlockingQueue;

class JobWorker extends Thread {

    private BlockingQueue<AbstractJob> queue;

    public JobWorker(BlockingQueue<AbstractJob> queue) {
        super();
        this.queue = queue;
    }

    @Override
    public void run() {
        try {
            while (true) {
                // Blocks if empty.
                AbstractJob job = this.queue.take();
                // Identity check against the shared marker, which is never executed.
                if (job == JobQueue.STOP_JOB) {
                    return;
                }
                // Exceptions from one job are logged here so the loop goes on to the next job.
                try {
                    job.execute();
                } catch (Exception jobEx) {
                    // log #
                    System.out.println("JobWorker.Run: " + jobEx.toString());
                }
            }
        } catch (Exception ex) {
            // log #
            System.out.println("JobWorker.Run: " + ex.toString());
        }
    }
}
