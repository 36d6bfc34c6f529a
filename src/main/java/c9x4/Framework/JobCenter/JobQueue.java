/*
 * Runs jobs on a fixed pool of JobWorker threads fed by one bounded blocking queue, and runs jobs
 * inline when not started. The started flag is static, so every instance shares it, while queue
 * and workers belong to each instance. stopJobs ends the pool by posting one stop marker per
 * worker.
 */
package c9x4.Framework.JobCenter;

import c9x4.Framework.FrameworkConfig;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

final class JobQueue {
    
    /* CORE */

    // Marker job that tells a worker to stop; the queue does not accept null.
    static final AbstractJob STOP_JOB = new AbstractJob() {
        @Override
        public void execute() {
        }
    };

    private static boolean started = false;
    
    private BlockingQueue<AbstractJob> queue;
    private JobWorker[] workers;
    
    /* CONSTRUCTOR */
    
    protected JobQueue() {
        super();
        
        try {
            // config #
            this.queue = new ArrayBlockingQueue<AbstractJob>(FrameworkConfig.jobWorkerTotal * 10);
            
            // workers #
            this.workers = new JobWorker[FrameworkConfig.jobWorkerTotal];
            for(int i = 0; i < FrameworkConfig.jobWorkerTotal; ++i) {
                this.workers[i] = new JobWorker(this.queue);
                this.workers[i].start();
            }
            
            started = true;
        }
        catch(Exception ex) {
            // log #
            System.out.println("JobQueue.Startup: " + ex.toString());
            // After a failed startup, addJob runs each job inline on the caller's thread.
            started = false;
        }
    }
    
    /* PUBLIC */
    
    public boolean addJob(AbstractJob job) {
        // default #
        boolean result = false;
        
        try {
            // started ?
            if(started) {
                // put blocks the caller while the queue is full; capacity is ten per worker, so 4
                // workers allow 40 waiting jobs.
                this.queue.put(job);
                
                // success #
                result = true;
            }            
            else {
                // run #
                job.execute();
            }
        }
        catch(Exception ex) {
            // log #
            System.out.println("JobQueue.addJob: " + ex.toString());
        }
        
        return result;
    }
    
    public void stopJobs() {
        if(this.workers != null) {
            try {
                for(int i = 0; i < FrameworkConfig.jobWorkerTotal; ++i) {
                    // Each worker exits after taking one marker, so one is posted per worker; jobs
                    // queued ahead of the markers are still taken first.
                    this.queue.put(STOP_JOB);
                }
            }
            catch(Exception ex) {
            }
        }
        
        // Cleared even if posting markers failed, so later addJob calls run jobs inline.
        started = false;
    }
}
