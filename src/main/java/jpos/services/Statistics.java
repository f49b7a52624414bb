/*
 * Builds UnifiedPOS statistics XML text from a fixed set of device tags. One shared instance is
 * created on the first instance() call; an instance initializer sizes U_Stats at eight and M_Stats
 * at zero before the constructor fills the U tags from the static JposEntry. getAllData chooses
 * output by pattern and wraps tag text from the inner XMLTag class between the header and footer
 * strings. entry must be assigned before the first instance() call, because the constructor
 * ignores the error raised when it is null and leaves the tags unset.
 */
package jpos.services;

import java.util.Enumeration;
import java.util.Hashtable;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;

/**
 *  This class containes methods to handle the statistics.
 */
public class Statistics
{
  /**
   * Holds the single instance; being public, it can also be replaced or cleared directly.
   */
  public static Statistics statistics;

  /**
   *  Static constructor for the Statistics instance. Within one JavaPOS environment,
   *  this constructor always returns the very same statistic instance.
   */
  public static Statistics instance()
  {
    // Created lazily on the first call; later calls return the same object even if entry changes
    // afterwards.
    if(statistics == null)
      statistics = new Statistics();
    return statistics;
  }

  private Statistics()
  {
    try {
      // The error for a null entry is swallowed, leaving all eight U_Stats slots null.
      setDefaultU_Stats();
    } catch (JposException e) {}
  }

  /**
   * Creates the U_Data part of the statistic string.
   */
  public String getU_Data()
  {
    String data = "<Equipment> \n";
    // Each tag's XML goes on its own line between Equipment tags, in U_Stats order.
    for(int i=0; i<U_Stats.length; i++) {
      data = data + U_Stats[i].getAllData() + "\n";
    }
    data = data + "\n</Equipment>";

    return data;
  }

  /**
   * Creates the M_Data part of the statistic string.
   */
  public String getM_Data()
  {
    String data = "";
    return data;
  }

  /**
   * Method to return the data of a specific statistic. If statName
   * is part of U_Stats, the data of that specific statistic will be returned in String format,
   * otherwise the data of the first statistic is returned.
   *
   * @param statName  String - Name of statistic
   * @return          String - Data of requested statistic
   */
  public String getSpecificData(String statName)
  {
    String data = "";
    int position = 0;

    // Linear search by exact tag name; with no match position stays 0, so the DeviceCategory tag
    // is returned.
    for(int i=0; i<U_Stats.length; i++)
      if(U_Stats[i].getTagName().equals(statName)) {
        position = i;
        break;
      }
    data = U_Stats[position].getAllData();
    return data;
  }

  /**
   * Returns the UPOSStat XML Document for the specified statistic category or statistic.
   */
  public String getAllData(String pattern) throws JposException
  {
    String data = "<?xml version=\"1.0\" ?>\n";
    boolean trowException = true;

    // The checks are independent, so each matching case appends its own block, and a pattern
    // matching none raises error 106. An M_ pattern adds only the empty M data, so the result is
    // just the XML declaration line.
    if(pattern.indexOf("U_") == 0) {
      data = data + this.getU_HeaderInfo() + "\n";
      data = data + this.getU_Data();
      data = data + this.getU_FooterInfo() + "\n";
      trowException = false;
    }

    if(pattern.indexOf("M_") == 0) {
      data = data + this.getM_Data();
      trowException = false;
    }

    if(pattern.equals("")) {
      data = data + this.getU_HeaderInfo() + "\n";
      data = data + this.getU_Data();
      data = data + this.getU_FooterInfo() + "\n";
      data = data + this.getM_Data();
      trowException = false;
    }

    // A tag name such as SerialNumber yields the header, that one tag and the footer.
    if(checkStatExists(pattern)) {
      data = data + this.getU_HeaderInfo() + "\n";
      data = data + getSpecificData(pattern);
      data = data + this.getU_FooterInfo() + "\n";
      trowException = false;
    }

    if(trowException)
      throw new JposException(JposConst.JPOS_E_ILLEGAL);

    return data;
  }

  /**
   * Checks if a statistic or statistical category exist.
   */
  public boolean checkStatExists(String stat)
  {
    boolean ok = false;

    for(int i=0; i<U_Stats.length; i++) {
      if(U_Stats[i].getTagName().equals(stat)) {
        ok = true;
        break;
      }
    }

    return ok;
  }

  /**
   * Sets internal data for default U statistics
   */
  public void setDefaultU_Stats() throws JposException
  {
    // Error 106 when no configuration entry has been set; no tag is filled then.
    if(entry == null)
      throw new JposException(JposConst.JPOS_E_ILLEGAL);

      U_Stats[0] = new XMLTag(true, "DeviceCategory");
      // Property values pass through String.valueOf, so a null value becomes the text "null".
      U_Stats[0].addAttribute("UPOS", String.valueOf(entry.getPropertyValue("deviceCategory")));

      U_Stats[1] = new XMLTag(false, "UnifiedPOSVersion");
      U_Stats[1].setBodyData(String.valueOf(entry.getPropertyValue("jposVersion")));

      U_Stats[2] = new XMLTag(false, "ManufacturerName");
      U_Stats[2].setBodyData(String.valueOf(entry.getPropertyValue("vendorName")));

      U_Stats[3] = new XMLTag(false, "ModelName");
      U_Stats[3].setBodyData("STEP-5e");

      U_Stats[4] = new XMLTag(false, "SerialNumber");
      U_Stats[4].setBodyData(".............");

      U_Stats[5] = new XMLTag(false, "FirmwareRevision");
      U_Stats[5].setBodyData("..............");

      U_Stats[6] = new XMLTag(false, "Interface");
      U_Stats[6].setBodyData(String.valueOf(entry.getPropertyValue("deviceBus")));

      U_Stats[7] = new XMLTag(false, "InstallationDate");
      U_Stats[7].setBodyData("");

      /*  not implemented
         - InventoryNumber
         - MaintenanceDate
         - UsageDate
       */
  }

  /**
   * Returns the common header tag for Statistic XML.
   */
  public String getU_HeaderInfo()
  {
	// Fixed root start tag with the schema version and namespace attributes; getU_FooterInfo
	// supplies the matching end tag.
	String header = "<UPOSStat version=\"1.14.0\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.nrf-arts.org/UnifiedPOS/namespace/\" xsi:schemaLocation=\"http://www.nrf-arts.org/UnifiedPOS/namespace/UPOSStat.xsd\">";
    return header;
  }

  /**
   * Returns the common footer tag for Statistic XML.
   */
  public String getU_FooterInfo()
  {
    String footer = "</UPOSStat>";
    return footer;
  }

  /**
   * generic class for xml-tags
   */
  class XMLTag
  {

    private String tagName;
    private boolean isSingleTag;
    private String bodyData;
    public Hashtable attributes;

    /**
     * constructor for the XMLTag class
     */
    public XMLTag(boolean isSingleTag, String tagName)
    {
      // Single tags print as a self-closing element and reject body data; other tags wrap
      // bodyData.
      this.attributes = new Hashtable();
      this.isSingleTag = isSingleTag;
      this.tagName = tagName;
    }

    /**
     * Gets the name of this tag.
     */
    public String getTagName()
    {
      return this.tagName;
    }

    /**
     * Sets the name of this tag.
     */
    public void setTagName(String tagName)
    {
      this.tagName = tagName;
    }

    /**
     * Adds attributes to the tag.
     */
    public void addAttribute(String attributeName, String attributeValue)
    {
      this.attributes.put(attributeName, attributeValue);
    }

    /**
     * Returns the whole data of the tag (+attributes) as string (format like in XML-File).
     */
    public String getAllData()
    {
      String tag = "";

        // Each attribute is followed by a space, so a space always precedes the closing bracket,
        // e.g. <InstallationDate ></InstallationDate> for a body tag with empty text.
        tag = "<" + this.tagName + " ";

        Enumeration emKeys    = this.attributes.keys();
        Enumeration emElements = this.attributes.elements();

        // Names and values come from two separate enumerations of the same Hashtable, read in
        // step; attribute order follows the table, not insertion order.
        while (emKeys.hasMoreElements() && emElements.hasMoreElements()) {
          String att   = (String)emKeys.nextElement();
          String value = (String)emElements.nextElement();
          tag = tag + att + "=\"" + value + "\" ";
        }

        if (this.isSingleTag)
          tag = tag + "/>";
        else
          tag = tag + ">" + this.bodyData + "</" + this.tagName + ">";

      return tag;
    }

    /**
     * Gets the BodyData of a Non-Singletag
     */
    public String getBodyData() throws JposException
    {
      // Single tags have no body, so reading or setting one throws error 106.
      if(this.isSingleTag)
        throw new JposException(JposConst.JPOS_E_ILLEGAL);

      return this.bodyData;
    }

    /**
     * Sets the BodyData of a Non-Singletag
     */
    public void setBodyData(String bodyData) throws JposException
    {
      if(this.isSingleTag)
        throw new JposException(JposConst.JPOS_E_ILLEGAL);

      this.bodyData = bodyData;
    }
  }

  public XMLTag[] U_Stats;
  public XMLTag[] M_Stats;
  public static JposEntry entry;
  public String U_String;

  {
    // Instance initializers run before the constructor body, so the array exists when
    // setDefaultU_Stats fills it.
    U_Stats = new XMLTag[8];  // 8 for default U-Stats
    M_Stats = new XMLTag[0];  // 0 for default M-Stats
    U_String = "Equipment";
  }

} // statistics
