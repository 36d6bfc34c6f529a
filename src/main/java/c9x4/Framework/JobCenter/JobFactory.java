/*
 * Static front for background jobs: startJobs builds the queue once, addJob hands jobs to it, and
 * stopJobs signals its workers and drops it.
 */
package c9x4.Framework.JobCenter;

public final class JobFactory {

    protected static JobQueue queue;
    
    protected JobFactory() { 
        // static #
        super();
    }
    
    public static void startJobs() {
        if(queue == null) {
            queue = new JobQueue();
        }
    }
    
    public static synchronized boolean addJob(AbstractJob job) {
        boolean result;

        // null ?
        if(queue == null) {
            // run #
            job.execute();

            // With no queue the job has already run on the caller's thread, so false means it was
            // not queued.
            result = false;
        }
        else {
            result = queue.addJob(job);
        }

        return result;
    }
    
    public static void stopJobs() {
        if(queue != null) {
            queue.stopJobs();
            queue = null;
        }
    }
}
