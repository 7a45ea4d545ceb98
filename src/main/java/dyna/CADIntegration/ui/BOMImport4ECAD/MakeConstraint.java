/*
 * Works out the search constraint for an imported part from database rules keyed by part-number
 * prefix. getConstraint reads from the XML configuration which part field holds the value to
 * match, then picks the prefix from prefix_mst that the value starts with. It loads that prefix's
 * mapping rules and its catalog class ouid and returns them in a map under "classouid" and "rule".
 * The three tables are read through lazily built DataSets that share one connection and are kept
 * for the life of the object.
 */
package dyna.CADIntegration.ui.BOMImport4ECAD;

import dyna.framework.client.objectlink.connect.ConnectImpl;
import dyna.v3.dao.DynaCell;
import dyna.v3.dao.DynaSet;

import java.util.ArrayList;
import java.util.HashMap;

public class MakeConstraint {

    private ConnectImpl conn;
    private XML4LinkImpl xml;

    private Data data;

    private DataSet prefixSet;
    private DataSet p2cLinkSet;
    private DataSet ruleSet;

    public MakeConstraint(ConnectImpl conn, XML4LinkImpl xml) throws Exception {
        this.conn = conn;
        this.xml = xml;

        this.data = new Data(this.conn);
    }

    /**
     * Needs a bom.CADPart section with a prefix entry in the configuration, since a missing
     * section makes readConfig return null and the get call throw. Returns null when the prefix
     * has no rules.
     */
    public HashMap getConstraint(HashMap partInfo) throws Exception {

        HashMap info = null;

        // 부품prefix 가져올수 있는 key name을 bom config xml에서 구함
        String prefixKey = (String)xml.readConfig("bom.CADPart").get("prefix");

        // 부품prefix 정보를 구함
        String prefix = this.getPrefix((String)partInfo.get(prefixKey));

        // 해당 prefix에 대한 rule정보를 구함
        ArrayList rule = this.getRule(prefix);

        if(rule != null) {

            // classouid
            DataSet ds = this.getPrefix2CatalogSet();

            // The catalog lookup filters on the matched prefix name, and the couid of the
            // retrieved set becomes the classouid.
            ds.setVariable(prefix, "prefixnm");

            ds.retrieve();

            info = this.makeConstraint(rule, (String)ds.getObject("couid"));
        }

        return info;
    }

    public HashMap makeConstraint(ArrayList rule, String classouid) throws Exception {

        HashMap cs = new HashMap();

        cs.put("classouid", classouid);
        cs.put("rule", rule);

        return cs;
    }

    /**
     * Prefix를 비교해 가면서 어떤 Prefix에 해당되는지 찾는다.
     * 일치하는 것이 없으면 마지막으로 비교한 Prefix를 돌려준다.
     * @param prefix
     */
    public String getPrefix(String prefix) throws Exception {

        String result = null;

        if(prefix == null)
            return result;

        DynaSet set = this.getPrefixSet();

        // Rows come sorted by prefixnm in descending order, so of prefixes "R" and "RC" the longer
        // one is tried first. "RC100" therefore matches "RC", while "R10" skips "RC" and matches
        // "R". An empty table gives null.
        for(int i=0;i<set.getRowCount();i++) {
            result = (String)set.getObject(i, "prefixnm");
            if(prefix.startsWith(result)) {
                break;
            }
        }

        return result;
    }

    /**
     * Prefix를 이용해서 Rule 정보를 검색해 온다.
     *
     * @param prefix
     * @return ArrayList - 검색된 행마다 컬럼명과 값을 담은 HashMap의 목록, 결과가 없으면 null
     */
    public ArrayList getRule(String prefix) throws Exception {
        ArrayList result = null;

        // Prefix에 해당하는 Rule정보를 검색
        DynaSet ds = this.getRuleSet();

        // The rule set is cached and reused for every prefix, so rows from the previous lookup are
        // cleared before the new retrieve.
        ds.removeAllData();

        ds.setVariable(prefix, "prefixnm");

        ds.retrieve();

        String[] columns = ds.getNames();

        HashMap rule = null;
        String columnName = null;

        // Each row becomes a map from every column name the set reports to that row's value, and
        // the maps keep the seq order of the query.
        for(int i=0;i<ds.getRowCount();i++) {
            rule = new HashMap();
            for(int j=0;j<columns.length;j++) {
                columnName = columns[j];
                rule.put(columnName, ds.getObject(i, columnName));
            }

            if(result == null)
                result = new ArrayList();

            result.add(rule);
        }

        return result;
    }

    /**
     * Do[XXXX] 형태의 Rule에 대한 Condition값을 생성해 낸다.
     */
    public String makeCondition(String field, String value) throws Exception {
        // For example, the value "10k" gives "10k*".
        return value + "*";
    }

    /**
     * @return  the prefixSet
     */
    private DataSet getPrefixSet() throws Exception {
        // The prefix list is retrieved only on first use and then kept, so prefixes added to the
        // table later are not seen by this instance.
        if(prefixSet == null) {
            prefixSet = this.data.getPrefixSet();
            prefixSet.retrieve();
        }
        return prefixSet;
    }

    /**
     * @return  the p2cLinkSet
     */
    private DataSet getPrefix2CatalogSet() throws Exception {
        // Built once, but filtered and retrieved again on every getConstraint call.
        if(p2cLinkSet == null) {
            p2cLinkSet = this.data.getPreFix2CatalogSet();
        }
        return p2cLinkSet;
    }

    /**
     * @return  the ruleSet
     */
    private DataSet getRuleSet() throws Exception {
        if(ruleSet == null) {
            ruleSet = this.data.getRuleSet();
        }
        return ruleSet;
    }

    /**
     * A DynaSet whose retrieve, invoke and remove go through the given connection: each sends a
     * clone, and retrieve and invoke refresh this set from what the connection returns.
     */
    private static class DataSet extends DynaSet {

        private ConnectImpl conn;
        private final MakeConstraint owner;

        public DataSet(MakeConstraint owner, ConnectImpl conn) throws Exception {
            this.owner = owner;
            this.conn = conn;
        }

        public void invoke() throws Exception {
            DynaSet clone = (DynaSet)clone(true);
            this.refresh((DynaSet)this.conn.invokeData(clone));
        }

        public void remove() throws Exception {
            DynaSet clone = (DynaSet)clone(false);
            this.conn.removeData(clone);
            if(this.conn == null) {
                removeAllData();
                this.refresh(this);
            }
            this.setDeleteRow(null);
        }

        public void retrieve() throws Exception {
            DynaSet clone = (DynaSet)clone(false);
            this.refresh(this.conn.retrieveData(clone));
        }
    }

    /**
     * Builds the not-yet-retrieved DataSet definitions for the three tables in the system data
     * source. In catalog2prefix and mapping_rule_mst, prefixnm is the only where column, so those
     * queries filter on the prefix name alone.
     */
    private class Data {

        private ConnectImpl conn;

        public Data(ConnectImpl conn) {
            this.conn = conn;
        }

        public DataSet getPreFix2CatalogSet() throws Exception {

            DataSet ds = new DataSet(MakeConstraint.this, this.conn);

            DynaCell cell = null;

            cell = new DynaCell();
            cell.setColumnName("couid");

            DynaCell cell3 = new DynaCell();
            cell3.setColumnName("prefixnm");
            cell3.setWhere(true);

            ds.addCell(cell);
            ds.addCell(cell3);

            ds.setDBSource("system");
            ds.setDBTableName("catalog2prefix");
            ds.setOrderBy("prefixnm");

            return ds;
        }

        public DataSet getPrefixSet() throws Exception {
            DataSet ds = new DataSet(MakeConstraint.this, this.conn);

            DynaCell cell = null;

            cell = new DynaCell();
            cell.setColumnName("prefixnm");

            ds.addCell(cell);

            ds.setDBSource("system");
            ds.setDBTableName("prefix_mst");
            // Descending order is what lets getPrefix try longer prefixes before their shorter
            // starts.
            ds.setOrderBy("prefixnm DESC");

            return ds;
        }

        public DataSet getRuleSet() throws Exception {
            DataSet ds = new DataSet(MakeConstraint.this, this.conn);

            DynaCell cell = null;

            cell = new DynaCell();
            cell.setColumnName("prefixnm");
            cell.setWhere(true);

            DynaCell cell1 = new DynaCell();
            cell1.setColumnName("fieldouid");

            DynaCell cell2 = new DynaCell();
            cell2.setColumnName("fieldnm");

            DynaCell cell3 = new DynaCell();
            cell3.setColumnName("reoperation");

            DynaCell cell4 = new DynaCell();
            cell4.setColumnName("looperation");

            DynaCell cell5 = new DynaCell();
            cell5.setColumnName("umask");

            DynaCell cell6 = new DynaCell();
            cell6.setColumnName("seq");

            ds.addCell(cell);
            ds.addCell(cell1);
            ds.addCell(cell2);
            ds.addCell(cell3);
            ds.addCell(cell4);
            ds.addCell(cell5);
            ds.addCell(cell6);

            ds.setDBSource("system");
            ds.setDBTableName("mapping_rule_mst");
            ds.setOrderBy("seq");

            return ds;
        }
    }
}
