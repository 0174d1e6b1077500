package au.com.garvilor.android.weatherzonefreeapp.services;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public class LocationUpdateScheduler {

        //make the call to create the job
        public static void scheduleLocationJob(Context context, int id){
            try {

                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                //create the ComponentName for the JobService we want to start
                ComponentName serviceName = new ComponentName(context, LocationUpdates.class);
                //build the job using the JobInfo.Builder
                JobInfo.Builder builder = new JobInfo.Builder(id, serviceName);
                // With a latency and deadline of 1 ms, the job runs almost at once once any
                // network is available. Scheduling again with the same id replaces a pending job.
                builder.setMinimumLatency(1);
                builder.setOverrideDeadline(1);
                //define the job's connectivity requirements from JobInfo

                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                //pass in the builder's build so jobScheduler can create the object and schedule everything
                jobScheduler.schedule(builder.build());
            } catch (Exception e) {
                // Failures are only printed, and the caller is not told.
                e.printStackTrace();
            }
        }
    }
