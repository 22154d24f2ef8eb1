/*
 * Content processor that appends the same single-valued field, built from its constructor name and
 * value, to every content item.
 */
package renretia.content.processor;

import java.io.Serializable;

import renretia.model.Content;
import renretia.model.Field;
import renretia.processor.AbstractContentProcessor;

public class AddFieldProcessor extends AbstractContentProcessor {

  private String fieldName;
  private String fieldValue;

  public AddFieldProcessor(String fieldName, String fieldValue) {
    this.fieldName = fieldName;
    this.fieldValue = fieldValue;
  }

  @Override
  public Content changeEach(Content content) {
    // Mutates the given content and returns that same instance, so callers see the new field on
    // their own object.
    content.addField( new Field( fieldName, new Serializable[]{ fieldValue}));
    return content;
  }
}
