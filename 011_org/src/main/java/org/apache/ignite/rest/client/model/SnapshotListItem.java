/*
 * Models one entry of a snapshot list for a Gson-based REST client, and checks and converts that
 * entry to and from JSON. Each property has a constant holding its JSON key, a fluent setter that
 * returns the instance, a getter and a void setter. The static field sets drive
 * validateJsonElement, which rejects unknown keys, missing required keys and wrongly shaped
 * values. CustomTypeAdapterFactory joins the pieces on reading: it parses a JSON tree, validates
 * it, then binds it with Gson's delegate adapter. equals, hashCode and toString all cover the same
 * thirteen properties.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.ignite.rest.client.invoker.JSON;

/**
 * SnapshotListItem
 */
public class SnapshotListItem {
  /**
   * Each constant must match its literal key in the openapiFields static block and in
   * validateJsonElement, which repeat the strings instead of using the constant, so renaming a key
   * means editing all three places.
   */
  public static final String SERIALIZED_NAME_ID = "id";
  @SerializedName(SERIALIZED_NAME_ID)
  @Nonnull

  private UUID id;

  /**
   * Optional: validation accepts this key when it is absent or JSON null, and otherwise requires a
   * primitive.
   */
  public static final String SERIALIZED_NAME_PARENT_ID = "parentId";
  @SerializedName(SERIALIZED_NAME_PARENT_ID)
  @Nullable

  private UUID parentId;

  public static final String SERIALIZED_NAME_TYPE = "type";
  @SerializedName(SERIALIZED_NAME_TYPE)
  @Nonnull

  private SnapshotType type;

  /**
   * validateJsonElement checks only that this required key is present; turning the value into a
   * Long is left to Gson's binding.
   */
  public static final String SERIALIZED_NAME_CREATION_TIME = "creationTime";
  @SerializedName(SERIALIZED_NAME_CREATION_TIME)
  @Nonnull

  private Long creationTime;

  public static final String SERIALIZED_NAME_URI_NAME = "uriName";
  @SerializedName(SERIALIZED_NAME_URI_NAME)
  @Nonnull

  private String uriName;

  public static final String SERIALIZED_NAME_URI_TYPE = "uriType";
  @SerializedName(SERIALIZED_NAME_URI_TYPE)
  @Nonnull

  private PathType uriType;

  public static final String SERIALIZED_NAME_URI = "uri";
  @SerializedName(SERIALIZED_NAME_URI)
  @Nullable

  private String uri;

  /**
   * The three Integer properties get no shape check in validateJsonElement beyond the unknown-key
   * test, so binding alone decides whether their values are accepted.
   */
  public static final String SERIALIZED_NAME_TARGET_NODE_SIZE = "targetNodeSize";
  @SerializedName(SERIALIZED_NAME_TARGET_NODE_SIZE)
  @Nullable

  private Integer targetNodeSize;

  public static final String SERIALIZED_NAME_ACTUAL_NODE_SIZE = "actualNodeSize";
  @SerializedName(SERIALIZED_NAME_ACTUAL_NODE_SIZE)
  @Nullable

  private Integer actualNodeSize;

  /**
   * The three list properties stay null until set or until an add*Item call creates them, so
   * readers must handle null as well as empty.
   */
  public static final String SERIALIZED_NAME_TARGET_NODE_NAMES = "targetNodeNames";
  @SerializedName(SERIALIZED_NAME_TARGET_NODE_NAMES)
  @Nullable

  private List<String> targetNodeNames;

  public static final String SERIALIZED_NAME_ACTUAL_NODE_NAMES = "actualNodeNames";
  @SerializedName(SERIALIZED_NAME_ACTUAL_NODE_NAMES)
  @Nullable

  private List<String> actualNodeNames;

  public static final String SERIALIZED_NAME_TABLE_NUMBER = "tableNumber";
  @SerializedName(SERIALIZED_NAME_TABLE_NUMBER)
  @Nullable

  private Integer tableNumber;

  public static final String SERIALIZED_NAME_TABLE_NAMES = "tableNames";
  @SerializedName(SERIALIZED_NAME_TABLE_NAMES)
  @Nullable

  private List<String> tableNames;

  public SnapshotListItem() { 
  }

  /**
   * Fluent setters return this so calls chain, e.g. new
   * SnapshotListItem().id(u).type(t).creationTime(0L), and none of them rejects a null argument.
   */
  public SnapshotListItem id(@Nonnull UUID id) {
    this.id = id;
    return this;
  }

   /**
   * Snapshot id
   * @return id
  **/
  @javax.annotation.Nonnull
  public UUID getId() {
    return id;
  }

  /**
   * The void setters do the same assignment as the fluent form, for callers that need
   * JavaBean-style accessors.
   */
  public void setId(@Nonnull UUID id) {
    this.id = id;
  }


  public SnapshotListItem parentId(@Nullable UUID parentId) {
    this.parentId = parentId;
    return this;
  }

   /**
   * Parent snapshot id
   * @return parentId
  **/
  @javax.annotation.Nullable
  public UUID getParentId() {
    return parentId;
  }

  public void setParentId(@Nullable UUID parentId) {
    this.parentId = parentId;
  }


  public SnapshotListItem type(@Nonnull SnapshotType type) {
    this.type = type;
    return this;
  }

   /**
   * Get type
   * @return type
  **/
  @javax.annotation.Nonnull
  public SnapshotType getType() {
    return type;
  }

  public void setType(@Nonnull SnapshotType type) {
    this.type = type;
  }


  public SnapshotListItem creationTime(@Nonnull Long creationTime) {
    this.creationTime = creationTime;
    return this;
  }

   /**
   * Creation time
   * @return creationTime
  **/
  @javax.annotation.Nonnull
  public Long getCreationTime() {
    return creationTime;
  }

  public void setCreationTime(@Nonnull Long creationTime) {
    this.creationTime = creationTime;
  }


  public SnapshotListItem uriName(@Nonnull String uriName) {
    this.uriName = uriName;
    return this;
  }

   /**
   * Uri name
   * @return uriName
  **/
  @javax.annotation.Nonnull
  public String getUriName() {
    return uriName;
  }

  public void setUriName(@Nonnull String uriName) {
    this.uriName = uriName;
  }


  public SnapshotListItem uriType(@Nonnull PathType uriType) {
    this.uriType = uriType;
    return this;
  }

   /**
   * Get uriType
   * @return uriType
  **/
  @javax.annotation.Nonnull
  public PathType getUriType() {
    return uriType;
  }

  public void setUriType(@Nonnull PathType uriType) {
    this.uriType = uriType;
  }


  public SnapshotListItem uri(@Nullable String uri) {
    this.uri = uri;
    return this;
  }

   /**
   * Uri
   * @return uri
  **/
  @javax.annotation.Nullable
  public String getUri() {
    return uri;
  }

  public void setUri(@Nullable String uri) {
    this.uri = uri;
  }


  public SnapshotListItem targetNodeSize(@Nullable Integer targetNodeSize) {
    this.targetNodeSize = targetNodeSize;
    return this;
  }

   /**
   * Get targetNodeSize
   * @return targetNodeSize
  **/
  @javax.annotation.Nullable
  public Integer getTargetNodeSize() {
    return targetNodeSize;
  }

  public void setTargetNodeSize(@Nullable Integer targetNodeSize) {
    this.targetNodeSize = targetNodeSize;
  }


  public SnapshotListItem actualNodeSize(@Nullable Integer actualNodeSize) {
    this.actualNodeSize = actualNodeSize;
    return this;
  }

   /**
   * Get actualNodeSize
   * @return actualNodeSize
  **/
  @javax.annotation.Nullable
  public Integer getActualNodeSize() {
    return actualNodeSize;
  }

  public void setActualNodeSize(@Nullable Integer actualNodeSize) {
    this.actualNodeSize = actualNodeSize;
  }


  /**
   * The caller's list is stored by reference, so later changes to it show up here and the other
   * way round.
   */
  public SnapshotListItem targetNodeNames(@Nullable List<String> targetNodeNames) {
    this.targetNodeNames = targetNodeNames;
    return this;
  }

  /**
   * The ArrayList is created on the first add. After a list has been stored with targetNodeNames
   * or setTargetNodeNames, items go into that caller-supplied list, and an unmodifiable one makes
   * add throw UnsupportedOperationException.
   */
  public SnapshotListItem addTargetNodeNamesItem(String targetNodeNamesItem) {
    if (this.targetNodeNames == null) {
      this.targetNodeNames = new ArrayList<>();
    }
    this.targetNodeNames.add(targetNodeNamesItem);
    return this;
  }

   /**
   * Target node names
   * @return targetNodeNames
  **/
  @javax.annotation.Nullable
  public List<String> getTargetNodeNames() {
    // The stored list itself is returned, not a copy, so changing it changes this item.
    return targetNodeNames;
  }

  public void setTargetNodeNames(@Nullable List<String> targetNodeNames) {
    this.targetNodeNames = targetNodeNames;
  }


  public SnapshotListItem actualNodeNames(@Nullable List<String> actualNodeNames) {
    this.actualNodeNames = actualNodeNames;
    return this;
  }

  /**
   * Creates the list lazily in the same way as addTargetNodeNamesItem, and has the same caveat
   * when a caller-supplied list is already stored.
   */
  public SnapshotListItem addActualNodeNamesItem(String actualNodeNamesItem) {
    if (this.actualNodeNames == null) {
      this.actualNodeNames = new ArrayList<>();
    }
    this.actualNodeNames.add(actualNodeNamesItem);
    return this;
  }

   /**
   * Actual node names
   * @return actualNodeNames
  **/
  @javax.annotation.Nullable
  public List<String> getActualNodeNames() {
    return actualNodeNames;
  }

  public void setActualNodeNames(@Nullable List<String> actualNodeNames) {
    this.actualNodeNames = actualNodeNames;
  }


  public SnapshotListItem tableNumber(@Nullable Integer tableNumber) {
    this.tableNumber = tableNumber;
    return this;
  }

   /**
   * Get tableNumber
   * @return tableNumber
  **/
  @javax.annotation.Nullable
  public Integer getTableNumber() {
    return tableNumber;
  }

  public void setTableNumber(@Nullable Integer tableNumber) {
    this.tableNumber = tableNumber;
  }


  public SnapshotListItem tableNames(@Nullable List<String> tableNames) {
    this.tableNames = tableNames;
    return this;
  }

  /**
   * Follows the same lazy-creation pattern for tableNames, so the first add on an unset item
   * yields a one-element ArrayList.
   */
  public SnapshotListItem addTableNamesItem(String tableNamesItem) {
    if (this.tableNames == null) {
      this.tableNames = new ArrayList<>();
    }
    this.tableNames.add(tableNamesItem);
    return this;
  }

   /**
   * Table names
   * @return tableNames
  **/
  @javax.annotation.Nullable
  public List<String> getTableNames() {
    return tableNames;
  }

  public void setTableNames(@Nullable List<String> tableNames) {
    this.tableNames = tableNames;
  }


  /**
   * Because of the getClass comparison, a subclass instance never equals a plain SnapshotListItem
   * even with identical properties. Lists are compared with List.equals, which depends on element
   * order.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SnapshotListItem snapshotListItem = (SnapshotListItem) o;
    return Objects.equals(this.id, snapshotListItem.id) &&
        Objects.equals(this.parentId, snapshotListItem.parentId) &&
        Objects.equals(this.type, snapshotListItem.type) &&
        Objects.equals(this.creationTime, snapshotListItem.creationTime) &&
        Objects.equals(this.uriName, snapshotListItem.uriName) &&
        Objects.equals(this.uriType, snapshotListItem.uriType) &&
        Objects.equals(this.uri, snapshotListItem.uri) &&
        Objects.equals(this.targetNodeSize, snapshotListItem.targetNodeSize) &&
        Objects.equals(this.actualNodeSize, snapshotListItem.actualNodeSize) &&
        Objects.equals(this.targetNodeNames, snapshotListItem.targetNodeNames) &&
        Objects.equals(this.actualNodeNames, snapshotListItem.actualNodeNames) &&
        Objects.equals(this.tableNumber, snapshotListItem.tableNumber) &&
        Objects.equals(this.tableNames, snapshotListItem.tableNames);
  }

  @Override
  public int hashCode() {
    // Hashes the same properties that equals compares, so equal items hash alike. Changing a
    // property after the item is placed in a hash-based collection changes its hash.
    return Objects.hash(id, parentId, type, creationTime, uriName, uriType, uri, targetNodeSize, actualNodeSize, targetNodeNames, actualNodeNames, tableNumber, tableNames);
  }

  @Override
  public String toString() {
    // Each property goes on its own line. Multi-line values are indented through toIndentedString
    // so that nested output stays aligned under its label.
    StringBuilder sb = new StringBuilder();
    sb.append("class SnapshotListItem {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    parentId: ").append(toIndentedString(parentId)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    creationTime: ").append(toIndentedString(creationTime)).append("\n");
    sb.append("    uriName: ").append(toIndentedString(uriName)).append("\n");
    sb.append("    uriType: ").append(toIndentedString(uriType)).append("\n");
    sb.append("    uri: ").append(toIndentedString(uri)).append("\n");
    sb.append("    targetNodeSize: ").append(toIndentedString(targetNodeSize)).append("\n");
    sb.append("    actualNodeSize: ").append(toIndentedString(actualNodeSize)).append("\n");
    sb.append("    targetNodeNames: ").append(toIndentedString(targetNodeNames)).append("\n");
    sb.append("    actualNodeNames: ").append(toIndentedString(actualNodeNames)).append("\n");
    sb.append("    tableNumber: ").append(toIndentedString(tableNumber)).append("\n");
    sb.append("    tableNames: ").append(toIndentedString(tableNames)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null property prints as the text null. Otherwise each newline gains four spaces, e.g.
    // "a\nb" becomes "a\n    b".
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }


    /**
    * Set of property names present in this schema.
    */
  public static HashSet<String> openapiFields;

  /**
  * Set of required property names for this schema, and its children schemas.
  */
  public static HashSet<String> openapiRequiredFields;

  static {
    // Any top-level key outside this set makes validateJsonElement throw, so adding a property
    // requires adding its key here.
    openapiFields = new HashSet<String>();
    openapiFields.add("id");
    openapiFields.add("parentId");
    openapiFields.add("type");
    openapiFields.add("creationTime");
    openapiFields.add("uriName");
    openapiFields.add("uriType");
    openapiFields.add("uri");
    openapiFields.add("targetNodeSize");
    openapiFields.add("actualNodeSize");
    openapiFields.add("targetNodeNames");
    openapiFields.add("actualNodeNames");
    openapiFields.add("tableNumber");
    openapiFields.add("tableNames");

    // These five keys must be present. Together with the null check in validateJsonElement, a
    // non-empty set makes a Java null element throw at once.
    openapiRequiredFields = new HashSet<String>();
    openapiRequiredFields.add("id");
    openapiRequiredFields.add("type");
    openapiRequiredFields.add("creationTime");
    openapiRequiredFields.add("uriName");
    openapiRequiredFields.add("uriType");
  }

 /**
  * Validates the JSON Element and throws an exception if issues found
  *
  * @param jsonElement JSON Element
  * @throws IllegalArgumentException if the JSON Element is invalid with respect to SnapshotListItem
  */
  public static void validateJsonElement(JsonElement jsonElement) throws IOException {
      // Only a Java null reaches this branch. A JSON null literal is a JsonNull object, and it
      // fails instead at getAsJsonObject with Gson's IllegalStateException.
      if (jsonElement == null) {
        if (!SnapshotListItem.openapiRequiredFields.isEmpty()) { // has required fields but JSON element is null
          throw new IllegalArgumentException(String.format(Locale.ROOT, "The required field(s) %s in SnapshotListItem is not found in the empty JSON string", SnapshotListItem.openapiRequiredFields.toString()));
        }
      }

      // getAsJsonObject also throws IllegalStateException for arrays and primitives, so only a
      // JSON object can get past this point.
      Set<Map.Entry<String, JsonElement>> entries = jsonElement.getAsJsonObject().entrySet();
      // check to see if the JSON string contains additional fields
      for (Map.Entry<String, JsonElement> entry : entries) {
        // The unknown-key check runs before the required-key check, so {"foo":1} is reported for
        // foo rather than for the missing id.
        if (!SnapshotListItem.openapiFields.contains(entry.getKey())) {
          throw new IllegalArgumentException(String.format(Locale.ROOT, "The field `%s` in the JSON string is not defined in the `SnapshotListItem` properties. JSON: %s", entry.getKey(), jsonElement.toString()));
        }
      }

      // check to make sure all required properties/fields are present in the JSON string
      for (String requiredField : SnapshotListItem.openapiRequiredFields) {
        // get returns null only when the key is absent. A key that is present with JSON null
        // passes here and is caught by the shape checks that follow, e.g. "id": null fails at the
        // primitive test.
        if (jsonElement.getAsJsonObject().get(requiredField) == null) {
          throw new IllegalArgumentException(String.format(Locale.ROOT, "The required field `%s` is not found in the JSON string: %s", requiredField, jsonElement.toString()));
        }
      }
        JsonObject jsonObj = jsonElement.getAsJsonObject();
      // Any primitive passes, so a number or boolean id gets through this test, and the UUID
      // format is left to binding.
      if (!jsonObj.get("id").isJsonPrimitive()) {
        throw new IllegalArgumentException(String.format(Locale.ROOT, "Expected the field `id` to be a primitive type in the JSON string but got `%s`", jsonObj.get("id").toString()));
      }
      // Absent or JSON-null optional values are skipped. Only a present, non-null object or array
      // value is rejected.
      if ((jsonObj.get("parentId") != null && !jsonObj.get("parentId").isJsonNull()) && !jsonObj.get("parentId").isJsonPrimitive()) {
        throw new IllegalArgumentException(String.format(Locale.ROOT, "Expected the field `parentId` to be a primitive type in the JSON string but got `%s`", jsonObj.get("parentId").toString()));
      }
      // validate the required field `type`
      SnapshotType.validateJsonElement(jsonObj.get("type"));
      // uriName must be a JSON primitive. Its content, including an empty string, is not checked
      // here.
      if (!jsonObj.get("uriName").isJsonPrimitive()) {
        throw new IllegalArgumentException(String.format(Locale.ROOT, "Expected the field `uriName` to be a primitive type in the JSON string but got `%s`", jsonObj.get("uriName").toString()));
      }
      // validate the required field `uriType`
      PathType.validateJsonElement(jsonObj.get("uriType"));
      // The same optional-primitive rule as parentId applies to uri.
      if ((jsonObj.get("uri") != null && !jsonObj.get("uri").isJsonNull()) && !jsonObj.get("uri").isJsonPrimitive()) {
        throw new IllegalArgumentException(String.format(Locale.ROOT, "Expected the field `uri` to be a primitive type in the JSON string but got `%s`", jsonObj.get("uri").toString()));
      }
      // Only the container is checked: the array's elements are not validated as strings here.
      if ((jsonObj.get("targetNodeNames") != null && !jsonObj.get("targetNodeNames").isJsonNull()) && !jsonObj.get("targetNodeNames").isJsonArray()) {
        throw new IllegalArgumentException(String.format(Locale.ROOT, "Expected the field `targetNodeNames` to be an array in the JSON string but got `%s`", jsonObj.get("targetNodeNames").toString()));
      }
      // actualNodeNames follows the same optional-array rule as targetNodeNames.
      if ((jsonObj.get("actualNodeNames") != null && !jsonObj.get("actualNodeNames").isJsonNull()) && !jsonObj.get("actualNodeNames").isJsonArray()) {
        throw new IllegalArgumentException(String.format(Locale.ROOT, "Expected the field `actualNodeNames` to be an array in the JSON string but got `%s`", jsonObj.get("actualNodeNames").toString()));
      }
      // tableNames, the last shape check, is also checked only as an optional array.
      if ((jsonObj.get("tableNames") != null && !jsonObj.get("tableNames").isJsonNull()) && !jsonObj.get("tableNames").isJsonArray()) {
        throw new IllegalArgumentException(String.format(Locale.ROOT, "Expected the field `tableNames` to be an array in the JSON string but got `%s`", jsonObj.get("tableNames").toString()));
      }
  }

  /**
   * Gson asks this factory for an adapter whenever it meets a type. Returning null for unrelated
   * types lets Gson fall back to other factories, and isAssignableFrom lets subtypes through as
   * well.
   */
  public static class CustomTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
       if (!SnapshotListItem.class.isAssignableFrom(type.getRawType())) {
         return null; // this class only serializes 'SnapshotListItem' and its subtypes
       }
       // The JsonElement adapter handles raw tree input and output around validation.
       final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
       // getDelegateAdapter skips this factory when it looks up the adapter, so binding uses
       // Gson's next adapter for SnapshotListItem instead of calling this adapter again without
       // end.
       final TypeAdapter<SnapshotListItem> thisAdapter
                        = gson.getDelegateAdapter(this, TypeToken.get(SnapshotListItem.class));

       return (TypeAdapter<T>) new TypeAdapter<SnapshotListItem>() {
           @Override
           public void write(JsonWriter out, SnapshotListItem value) throws IOException {
             // Writing turns the value into a tree with the delegate and writes it out, without
             // running validateJsonElement.
             JsonObject obj = thisAdapter.toJsonTree(value).getAsJsonObject();
             elementAdapter.write(out, obj);
           }

           @Override
           public SnapshotListItem read(JsonReader in) throws IOException {
             // The whole value is read into a tree first, because validation needs every key
             // before binding begins. A validation failure therefore throws before any object is
             // built.
             JsonElement jsonElement = elementAdapter.read(in);
             validateJsonElement(jsonElement);
             // nullSafe, applied below, makes a JSON null read back as null without calling this
             // method, and writes a null value as JSON null.
             return thisAdapter.fromJsonTree(jsonElement);
           }

       }.nullSafe();
    }
  }

 /**
  * Create an instance of SnapshotListItem given an JSON string
  *
  * @param jsonString JSON string
  * @return An instance of SnapshotListItem
  */
  public static SnapshotListItem fromJson(String jsonString) throws IOException {
    // Parses with the Gson instance from JSON.getGson(). Validation errors surface as
    // IllegalArgumentException only when that instance uses CustomTypeAdapterFactory for this
    // type.
    return JSON.getGson().fromJson(jsonString, SnapshotListItem.class);
  }

 /**
  * Convert an instance of SnapshotListItem to an JSON string
  *
  * @return JSON string
  */
  public String toJson() {
    // Serializes with the same Gson instance that fromJson uses, so the field names follow the
    // @SerializedName keys above.
    return JSON.getGson().toJson(this);
  }
}
