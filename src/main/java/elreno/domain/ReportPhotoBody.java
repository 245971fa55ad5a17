package elreno.domain;

/**
 * Body of a photo report: the fan's reason, as typed.
 */
public class ReportPhotoBody {
    public String reason;

    public ReportPhotoBody() {
    }

    public ReportPhotoBody(String reason) {
        this.reason = reason;
    }
}
