package app.xml;

import app.convert.XmlConverterBase;

/**
 * The tree's XML writer under the name BackupManager uses: XmlConverterBase's toXml, with
 * forExport false for the text inside the encrypted backup.
 */
public final class XmlWriter extends XmlConverterBase {

    public XmlWriter(boolean forExport) {
        super(forExport);
    }
}
