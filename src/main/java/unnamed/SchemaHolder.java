package unnamed;

/**
 * Allows classes to obtain a {@link SchemaProvider} instance.
 */
public abstract class SchemaHolder {
  public static final SchemaProvider fullSchema = loadFullSchema();
  public static final SchemaProvider liteSchema = new LiteSchemaProvider();

  /**
   * Returns the full runtime schema provider (i.e., not the lite variant).
   */
  public static SchemaProvider getFullSchema() {
    return fullSchema;
  }

  public static SchemaProvider getLiteSchema() {
    return liteSchema;
  }

  /**
   * Looked up by name so the class need not be present; any failure, including a missing class,
   * returns null, so fullSchema may be null.
   */
  public static SchemaProvider loadFullSchema() {
    try {
      Class<?> clazz = Class.forName("androidx.datastore.preferences.protobuf.NewInstanceSchemaFull");
      return (SchemaProvider) clazz.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }
}
