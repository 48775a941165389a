package cn.com.belterix.clover.utils.remote;

import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.utils.upload.OperatingStatus;

/** One download or upload of a file, with its state and progress in percent. */
public class RemoteJob {
    private final ClassFileDTO classFile;
    volatile OperatingStatus status = OperatingStatus.PENDING;
    volatile int progress;
    volatile boolean canceled;

    RemoteJob(ClassFileDTO classFile) {
        this.classFile = classFile;
    }

    public ClassFileDTO getClassFile() {
        return classFile;
    }

    public String getId() {
        return classFile.getId();
    }

    /** "download" or "upload". */
    public String getAction() {
        return classFile.getAction();
    }

    public int getProgress() {
        return progress;
    }
}
