// Stand-in for androidx.work's WorkRequest: an id, its tags and the WorkSpec that says what to run and when.
package androidx.work;

import androidx.work.impl.model.WorkSpec;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public abstract class WorkRequest {

    private final WorkSpec workSpec;
    private final Set<String> tags;

    protected WorkRequest(Builder builder) {
        this.workSpec = builder.mWorkSpec;
        this.tags = new HashSet<>(builder.mTags);
    }

    public WorkSpec getWorkSpec() {
        return workSpec;
    }

    public Set<String> getTags() {
        return tags;
    }

    public abstract static class Builder {

        public boolean mBackoffCriteriaSet = false;
        public UUID mId = UUID.randomUUID();
        public WorkSpec mWorkSpec;
        public Set<String> mTags = new HashSet<>();

        protected Builder(Class<? extends ListenableWorker> workerClass) {
            mWorkSpec = new WorkSpec(mId.toString(), workerClass.getName());
            mTags.add(workerClass.getName());
        }

        public Builder addTag(String tag) {
            mTags.add(tag);
            return this;
        }

        public Builder setInitialDelay(long duration, TimeUnit timeUnit) {
            mWorkSpec.initialDelay = timeUnit.toMillis(duration);
            return this;
        }

        /**
         * Repeated builds here share one id and WorkSpec; the library gives each built request a
         * fresh id.
         */
        public abstract WorkRequest build();
    }
}
