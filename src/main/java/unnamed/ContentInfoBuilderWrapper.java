/*
 * Adapts the platform ContentInfo.Builder to the ContentInfoBuilder interface. The constructor
 * creates the builder from clip data and a source through ContentInfoHelper, and each setter
 * forwards to that helper. build wraps the finished ContentInfo in ContentInfoImpl inside
 * ContentInfoCompat, so the setters must be called before build for their values to appear.
 */
package unnamed;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class ContentInfoBuilderWrapper implements ContentInfoBuilder {
    public final ContentInfo.Builder builder;

    public ContentInfoBuilderWrapper(ClipData clipData, int source) {
        this.builder = ContentInfoHelper.createBuilder(clipData, source);
    }

    @Override // unnamed.ContentInfoBuilder
    public final ContentInfoCompat build() {
        return new ContentInfoCompat(new ContentInfoImpl(this.builder.build()));
    }

    @Override // unnamed.ContentInfoBuilder
    public final void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras(this.builder, bundle);
    }

    @Override // unnamed.ContentInfoBuilder
    public final void setFlags(int flags) {
        ContentInfoHelper.setFlags(this.builder, flags);
    }

    @Override // unnamed.ContentInfoBuilder
    public final void setLinkUri(Uri uri) {
        ContentInfoHelper.setLinkUri(this.builder, uri);
    }
}
