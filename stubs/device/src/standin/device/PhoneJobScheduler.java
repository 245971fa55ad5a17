/*
 * Stand-in for the phone's job scheduler: it keeps the work enqueued with each job (Robolectric's scheduler keeps the
 * job only), so that the phone can hand the work to the job's service as the platform does.
 */
package standin.device;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class PhoneJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl
{
  /** One piece of work and the job it was enqueued with. */
  static final class Work
  {
    final JobInfo job;
    final JobWorkItem item;

    Work(JobInfo job, JobWorkItem item)
    {
      this.job = job;
      this.item = item;
    }
  }

  private static final List<Work> QUEUED = new ArrayList<>();

  @Override
  @Implementation
  public int enqueue(JobInfo job, JobWorkItem work)
  {
    synchronized (QUEUED)
    {
      QUEUED.add(new Work(job, work));
    }
    return super.enqueue(job, work);
  }

  /** The work enqueued since the last call. */
  static List<Work> take()
  {
    synchronized (QUEUED)
    {
      List<Work> taken = new ArrayList<>(QUEUED);
      QUEUED.clear();
      return taken;
    }
  }
}
