/*
 * Supplies the message text for admin error codes as a Java resource bundle: a static table pairs
 * the string form of each IDfAdminException constant with a message, and getContents hands that
 * table to ListResourceBundle, which indexes it by key when a lookup first needs it. Lookups go
 * through inherited ResourceBundle methods such as getString, which consult that index rather than
 * this class's code. Each message starts with its code in square brackets and may hold %1 or %2
 * markers. Nothing here fills those markers in, so the text comes back with them still in place.
 */
package com.seldevia.admin;

import com.seldevia.fc.common.DfUtil;

import java.util.ListResourceBundle;

/**
 * Because the class name has no locale suffix, ResourceBundle.getBundle treats it as the base
 * bundle for its name, the one used when no locale-specific variant is found. A translated variant
 * would be a sibling class whose name adds a suffix such as _fr, with its own table using the same
 * keys; any key that variant leaves out falls back to this class through the parent chain.
 * getBundle creates the bundle through a public no-argument constructor, which the implicit
 * default constructor of this public class provides.
 */
public class DfAdminResourceBundle extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this while building its lookup map and keeps the map, so in normal
   * use this runs at most once per bundle instance. It reads column 0 of every row as a String key
   * and column 1 as the value. A null key or value in any row makes that load fail with
   * NullPointerException, and a non-String key fails with ClassCastException. Example: getString
   * on the key for DM_STORE_EXIST returns [DM_STORE_EXIST]error:"The store, %1, already exists."
   * with the %1 left untouched.
   */
  public Object[][] getContents()
  {
    // Returns the shared static array itself, not a copy, and the public modifier widens the
    // protected method inherited from ListResourceBundle, so any caller can reach that array. The
    // lookup map is filled from the array on first use. After that, changing an element does not
    // change what that bundle instance returns, because lookups read the map, not the array.
    return contents;
  }

  /**
   * Each row is {key, message}. Keys must all differ, since the lookup holds one value per key and
   * a repeated key would leave only one of its messages reachable. The table is built once in the
   * class's static initializer, so every DfUtil.toString call here runs when the class is first
   * initialized, not on each lookup, and row order has no effect on lookup. In each message a
   * bracketed code runs straight into error: with no space, because the two literals are joined
   * directly. Some rows put a space after error: and others do not, so code that parses these
   * strings must accept both forms.
   */
  static final Object[][] contents  = {

    {DfUtil.toString(IDfAdminException.DM_NON_SYSTEM_DEFAULT_ACL), "[DM_NON_SYSTEM_DEFAULT_ACL]" +
        "error: \"The default ACL is not system ACL.\""},

    {DfUtil.toString(IDfAdminException.DM_USER_NAME_NOT_SET), "[DM_USER_NAME_NOT_SET]" +
        "error: \"Required User name is not set.\""},

    {DfUtil.toString(IDfAdminException.DM_NOT_ENOUGH_PRIV), "[DM_NOT_ENOUGH_PRIV]" +
        "error: \"You do not have enough privilege to continue the operation.\""},

    {DfUtil.toString(IDfAdminException.DM_SAME_USER_EXIST), "[DM_SAME_USER_EXIST]" +
        "error: \"A user with the same %1 already exists.\""},

    {DfUtil.toString(IDfAdminException.DM_ACL_DOMAIN_NOT_SET), "[DM_ACL_DOMAIN_NOT_SET]" +
        "error: \"Required ACL domain of the user is not set.\""},

    {DfUtil.toString(IDfAdminException.DM_USER_HAS_ACTIVE_SESSION), "[DM_USER_HAS_ACTIVE_SESSION]" +
        "error: \"This user has at least one active session.\""},

    {DfUtil.toString(IDfAdminException.DM_USER_OS_NAME_NOT_SET), "[DM_USER_OS_NAME_NOT_SET]" +
        "error: \"Required user os name is not set.\""},

    {DfUtil.toString(IDfAdminException.DM_USER_ADDRESS_NOT_SET), "[DM_USER_ADDRESS_NOT_SET]" +
        "error: \"Required e-mail address of the user is not set.\""},

      {DfUtil.toString(IDfAdminException.DM_JOB_NOT_FOUND), "[DM_JOB_NOT_FOUND]" +
        "error: \"The job, %1, does not exist in Docbase.  Please make sure the Docbase is set up properly\""},

      {DfUtil.toString(IDfAdminException.DM_INVALID_IMPORT_FILE_FOMRAT), "[DM_INVALID_IMPORT_FILE_FOMRAT]" +
        "error: \"The format of import file is not valid.  Unable to import user.\""},

      {DfUtil.toString(IDfAdminException.DM_SET_ACL_NAME_ERROR), "[DM_SET_ACL_NAME_ERROR]" +
        "error: \"Since either owner, group or world default permission is modified.  Unable to set ACL name.\""},

      {DfUtil.toString(IDfAdminException.DM_SET_DEF_PERMIT_ERROR), "[DM_SET_DEF_PERMIT_ERROR]" +
        "error: \"Since ACL name is modified, unable to set default permission.\""},

      {DfUtil.toString(IDfAdminException.DM_SET_USER_NAME_ERROR), "[DM_SET_USER_NAME_ERROR]" +
        "error: \"Unable to set name of this existing user, %1.  Use rename instead.\""},

      {DfUtil.toString(IDfAdminException.DM_SAME_GROUP_EXISTS), "[DM_SAME_GROUP_EXISTS]" +
        "error: \"A group with same %1 already exists.\""},

      {DfUtil.toString(IDfAdminException.DM_GROUP_NOT_EXIST), "[DM_GROUP_NOT_EXIST]" +
        "error: \"The specified group %1 does not exist.\""},

      {DfUtil.toString(IDfAdminException.DM_RENAME_GROUP_JOB_NOT_FOUND), "[DM_RENAME_GROUP_JOB_NOT_FOUND]" +
        "error: \"Rename group job does not exist in Docbase.  Please make sure the Docbase is set up properly\""},

      {DfUtil.toString(IDfAdminException.DM_SET_HOME_DOCBASE_ERROR), "[DM_SET_HOME_DOCBASE_ERROR]" +
        "error:\"Unable to set home Docbase of this exising user, %1.  User changeHomeDocbase instead.\""},

      {DfUtil.toString(IDfAdminException.DM_USER_OS_DOMAIN_NOT_SET), "[DM_USER_OS_DOMAIN_NOT_SET]" +
        "error:\"The required user OS domain is not set.\""},

      {DfUtil.toString(IDfAdminException.DM_OBJECT_TYPE_NOT_EXISTS), "[DM_OBJECT_TYPE_NOT_EXISTS]" +
        "error:\"The specified object type %1 does not exist.\""},

      {DfUtil.toString(IDfAdminException.DM_ATTRIBUTE_NOT_EXISTS), "[DM_ATTRIBUTE_NOT_EXISTS]" +
        "error:\"The specified attribute %1 does not exist in type %2.\""},

      {DfUtil.toString(IDfAdminException.DM_PARAMETER_NOT_SET), "[DM_PARAMETER_NOT_SET]" +
        "error:\"The parameter set is not set.\""},

      {DfUtil.toString(IDfAdminException.DM_UNCOGNIZED_COMMAND_TYPE), "[DM_UNCOGNIZED_COMMAND_TYPE]" +
        "error:\"The command type is not recognized.\""},

      {DfUtil.toString(IDfAdminException.DM_ATTRIBUTE_ALREADY_EXISTS), "[DM_ATTRIBUTE_ALREADY_EXISTS]" +
        "error:\"The attribute %1 already exists.\""},

      {DfUtil.toString(IDfAdminException.DM_TYPE_ALREADY_SAVED), "[DM_TYPE_ALREADY_SAVED]" +
        "error:\"Unable to set property %1 in type %2 because the type is already saved..\""},

      {DfUtil.toString(IDfAdminException.DM_ATTRIBUTE_ALREADY_SAVED), "[DM_ATTRIBUTE_ALREADY_SAVED]" +
        "error:\"Unable to set property %1 in attribute %2 because the attribute is already saved.\""},

      {DfUtil.toString(IDfAdminException.DM_DROP_INHERITED_ATTR), "[DM_DROP_INHERITED_ATTR]" +
        "error:\"Unable to drop attribute %1 in type %2 because it is inherited from supertype.\""},

      {DfUtil.toString(IDfAdminException.DM_SAVE_ATT_ON_EXIST_STORAGE), "[DM_SAVE_ATT_ON_EXIST_STORAGE]" +
        "error:\"Unable to store attribute %1 because storage %2 already exists.\""},

      {DfUtil.toString(IDfAdminException.DM_METHOD_NAME_NOT_SET), "[DM_METHOD_NAME_NOT_SET]" +
        "error:\"The required method name is not set.\""},

      {DfUtil.toString(IDfAdminException.DM_METHOD_NAME_NOT_VALID), "[DM_METHOD_NAME_NOT_VALID]" +
        "error:\"The method name, %1, is not valid.\""},

      {DfUtil.toString(IDfAdminException.DM_LOCATION_NAME_NOT_FOUND), "[DM_LOCATION_NAME_NOT_FOUND]" +
        "error:\"The location, %1, does not exist in the Docbase.\""},

      {DfUtil.toString(IDfAdminException.DM_STORE_NOT_FOUND), "[DM_STORE_NOT_FOUND]" +
        "error:\"The store, %1, does not exist in the Docbase.\""},

      {DfUtil.toString(IDfAdminException.DM_GET_FILE_FAILED), "[DM_GET_FILE_FAILED]" +
        "error:\"Unable to get file, %1, from server.\""},

    {DfUtil.toString(IDfAdminException.DM_VALUE_CANNOT_BLANK), "[DM_VALUE_CANNOT_BLANK]" +
        "error:\"The attribute, %1, cannot be blank.\""},

    {DfUtil.toString(IDfAdminException.DM_DEFUALT_VALUE_NOT_FOUND), "[DM_DEFUALT_VALUE_NOT_FOUND]" +
        "error:\"The default value, %1, of %2 does not exist in the Docbase.  Please specify a valid value.\""},

    {DfUtil.toString(IDfAdminException.DM_STORE_EXIST), "[DM_STORE_EXIST]" +
        "error:\"The store, %1, already exists.\""},

    {DfUtil.toString(IDfAdminException.DM_MOUNT_POINT_EXIST), "[DM_MOUNT_POINT_EXIST]" +
        "error:\"The mount point, %1, already exists.\""},

    {DfUtil.toString(IDfAdminException.DM_TYPE_NOT_FOUND), "[DM_TYPE_NOT_FOUND]" +
        "error:\"The type, %1, does not exist in the Docbase.\""},

    {DfUtil.toString(IDfAdminException.DM_SAME_METHOD_EXISTS), "[DM_SAME_METHOD_EXISTS]" +
        "error:\"A method with same name, %1, already exists.\""},

    {DfUtil.toString(IDfAdminException.DM_INVALID_METHOD_TIMEOUT), "[DM_INVALID_METHOD_TIMEOUT]" +
        "error:\"The timout value of the method is not setup corretly.  It should be Minimum < Default < Maximum.\""},

    {DfUtil.toString(IDfAdminException.DM_USER_GROUP_NOT_SET), "[DM_USER_GROUP_NOT_SET]" +
        "error: \"Required group of the user is not set.\""},
    {DfUtil.toString(IDfAdminException.DM_ACL_NAME_NOT_SET), "[DM_ACL_NAME_NOT_SET]" +
        "error: \"Required ACL name of the user is not set.\""},
    {DfUtil.toString(IDfAdminException.DM_LOCATION_NOT_SET), "[DM_LOCATION_NOT_SET]" +
        "error: \"Required location of the store, %1, is not set.\""},
    {DfUtil.toString(IDfAdminException.DM_START_DATE_NOT_SET), "[DM_START_DATE_NOT_SET]" +
        "error: \"Required start date of the job, %1, is not set.\""},
    {DfUtil.toString(IDfAdminException.DM_STORE_NAME_NOT_SET), "[DM_STORE_NAME_NOT_SET]" +
        "error: \"Required name of the store is not set.\""},
    {DfUtil.toString(IDfAdminException.DM_LINK_LOCATION_NOT_SET), "[DM_LINK_LOCATION_NOT_SET]" +
        "error: \"Required link location of the linked store, %1, is not set.\""},
    {DfUtil.toString(IDfAdminException.DM_COMPONENTS_NOT_SET), "[DM_COMPONENTS_NOT_SET]" +
        "error: \"Required components of the linked store, %1, is not set.\""},
    {DfUtil.toString(IDfAdminException.DM_LOCATION_EXISTS), "[DM_LOCATION_EXISTS]" +
        "error: \"The location with same name, %1, already exists.\""},
    {DfUtil.toString(IDfAdminException.DM_FILE_SYSTEM_PATH_NOT_SET), "[DM_FILE_SYSTEM_PATH_NOT_SET]" +
        "error: \"The file system path of location, %1, is not set.\""},
    {DfUtil.toString(IDfAdminException.DM_LOCATION_NAME_NOT_SET), "[DM_LOCATION_NAME_NOT_SET]" +
        "error: \"The location name is not set.\""},
    {DfUtil.toString(IDfAdminException.DM_MOUNT_POINT_NAME_NOT_SET), "[DM_MOUNT_POINT_NAME_NOT_SET]" +
        "error: \"The mount point name is not set.\""},
    {DfUtil.toString(IDfAdminException.DM_STOP_CURRENT_SERVER_PROHIBITED), "[DM_STOP_CURRENT_SERVER_PROHIBITED]" +
        "error: \"Stopping the current server, %1, is prohibited.\""},
    {DfUtil.toString(IDfAdminException.DM_USER_NAME_NOT_FOUND), "[DM_USER_NAME_NOT_FOUND]" +
        "error: \"User name, %1, does not exist in the Docbase.\""},
    {DfUtil.toString(IDfAdminException.DM_FEDERATION_PROPERTIES_NOT_SET), "[DM_FEDERATION_PROPERTIES_NOT_SET]" +
        "error: \"The required properties of federation is not set.\""},
    {DfUtil.toString(IDfAdminException.DM_RUN_FED_METHOD_FAILED), "[DM_RUN_FED_METHOD_FAILED]" +
        "error: \"Running dm_CopyFedFile failed.\""},
    {DfUtil.toString(IDfAdminException.DM_DELETE_MEMEBER_FAILED), "[DM_DELETE_MEMEBER_FAILED]" +
        "error: \"Running dm_DeleteMember on member %1 failed.\""},
    {DfUtil.toString(IDfAdminException.DM_WRITE_FEDERATION_FAILED), "[DM_WRITE_FEDERATION_FAILED]" +
        "error: \"Unable to write federation file. %1\""},

    {DfUtil.toString(IDfAdminException.DM_CONNECT_NON_OPEN_SERVER_FAILED), "[DM_CONNECT_NON_OPEN_SERVER_FAILED]" +
        "error: \"Unable to connect to a close/unknown state server.\""},
    {DfUtil.toString(IDfAdminException.DM_HOST_NAME_NOT_FOUND), "[DM_HOST_NAME_NOT_FOUND]" +
        "error: \"Unable to get the host name from mount point named 'share'.\""},
    {DfUtil.toString(IDfAdminException.DM_UNABLE_GET_SESSION_TO_SHUTDOWN), "[DM_UNABLE_GET_SESSION_TO_SHUTDOWN]" +
        "error: \"Unable to connect to the server to shutdown.\""},
    {DfUtil.toString(IDfAdminException.DM_UNABLE_WRITE_FILE), "[DM_UNABLE_WRITE_FILE]" +
        "error: \"Unable to writer files to prepare creating a new server because %1.\""},
    {DfUtil.toString(IDfAdminException.DM_TEMP_LOCATION_IS_NOT_DIRECTORY), "[DM_TEMP_LOCATION_IS_NOT_DIRECTORY]" +
        "error: \"The chosen location, %1, is not a directory.\""},
    {DfUtil.toString(IDfAdminException.DM_UNABLE_READ_SERVERINI), "[DM_UNABLE_READ_SERVERINI]" +
        "error: \"Unable to get server.ini for this server because %1.\""},
    {DfUtil.toString(IDfAdminException.DM_NO_SERVER_CONNECTED_SESSION), "[DM_NO_SERVER_CONNECTED_SESSION]" +
        "error: \"There is no connected session for this server.\""},
    {DfUtil.toString(IDfAdminException.DM_START_SERVICE_FAILED), "[DM_START_SERVICE_FAILED]" +
        "error: \"Unable to create service for Windows.\""}

  };
}
