/*
 * Template for mapping a resource to Content: map sets the id, then the metadata, then the
 * permissions, in that order. Subclasses supply the id and the metadata, and permissions are
 * optional.
 */
package renretia.content.resource;

import java.io.IOException;

import renretia.model.Content;

public abstract class AbstractContentMapper<T> implements ContentMapper<T> {

    @Override
    public Content map(T resource) throws IOException {
        Content content = new Content();

        content.setId( getId( resource));
        setMetadata( content, resource);
        setPermissions( content, resource);

        return content;
    }

    protected abstract String getId(T resource);

    protected abstract void setMetadata(Content content, T data) throws IOException;

    protected void setPermissions(Content content, T resource) throws IOException {
        // do nothing
    }

    /**
     * Replaces every dot with an underscore, so "a.b.c" becomes "a_b_c"; null becomes "".
     */
    protected static String normaliseFieldName(String field) {
        return field != null? field.replaceAll("\\.", "_") : "";
    }
}
