/*
 * Wraps a story, gallery or video model in one object that keeps its type, display image id and
 * name alongside the model itself. The static factory chooses the constructor from the model's
 * type field. Callers read the model back through getContent, typed as they need it.
 */
package elreno.module.media.domain;

import com.melrera.fan360.BaseContent;
import com.melrera.fan360.ContentType;
import com.melrera.fan360.GalleryContent;
import com.melrera.fan360.StoryContent;
import com.melrera.fan360.VideoContent;

public class ContentObject {
    private ContentType type;
    private String imageId;
    private String name;
    private BaseContent content;

    public ContentObject(StoryContent content) {
        this.content = content;
        this.type = content.type;
        this.imageId = content.imageId;
        this.name = content.name;
    }

    public ContentObject(GalleryContent content) {
        this.content = content;
        this.type = content.type;
        this.imageId = content.imageId;
        this.name = content.name;

        // A gallery without its own image id borrows its first photo's id. With no photos, the id
        // stays null or empty.
        if ((this.imageId == null || this.imageId.isEmpty()) &&
                !content.photos.isEmpty()) {
            this.imageId = content.photos.get(0).photoId;
        }
    }

    public ContentObject(VideoContent content) {
        this.content = content;
        this.type = content.type;
        this.imageId = content.imageId;
        this.name = content.name;
    }

    public static ContentObject createContentObject(BaseContent content) {
        // Returns null for a null type or for any type other than these three.
        if (content.type != null) {
            switch(content.type) {
                case GALLERY:
                    // Each cast relies on the type field matching the model's class. An object
                    // whose class does not match throws ClassCastException here.
                    return new ContentObject((GalleryContent)content);
                case STORY:
                    return new ContentObject((StoryContent)content);
                case VIDEO:
                    return new ContentObject((VideoContent)content);
            }
        }
        return null;
    }

    public ContentType getContentType() {
        return type;
    }

    public <T extends BaseContent> T getContent() {
        // The cast is unchecked, so a wrong T only fails later, where the caller uses the result
        // as that type.
        return (T)content;
    }

    public String getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }
}
