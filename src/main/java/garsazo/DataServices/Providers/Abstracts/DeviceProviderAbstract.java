/*
 * Reads, pages, searches, stores and deletes rows of a device table through an iSqlConnection.
 * Several public operations branch on the inherited defaultProviderStatements flag: when it is set
 * they build SQL text inline, otherwise they call a named stored procedure with parameters. Read
 * paths funnel into the protected loadDevice, loadDevices and pageDevicesByStatement overloads.
 * These fetch an iSqlResult, map it with buildDevice or buildDevices, then close the result and
 * call cn.commit(true) in a finally block. Each row is mapped by build, which fills the shared
 * columns through buildObject and then passes the same row to the subclass's customBuild hook.
 */
package garsazo.DataServices.Providers.Abstracts;

import c9x4.Framework.Core.Conversion;
import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;
import c9x4.Framework.UI.ProviderBase;
import c9x4.Framework.UI.ProviderContext;

import garsazo.BusinessObjects.Device;

/**
 * Subclasses supply only customBuild; SQL generation, the statement/procedure switch and row
 * mapping are shared here.
 */
public abstract class DeviceProviderAbstract extends ProviderBase {

    /**
     * The statement path deletes by id directly, while the procedure path passes the same id to
     * drop_device; the id is an int, so only digits enter the SQL text.
     */
    public void dropDevice(iSqlConnection cn, int deviceid) throws Exception {
        if (defaultProviderStatements) {
            cn.execute("delete from device where deviceid = " + deviceid);
        } else {
            iParameters prm = new iParameters();
            prm.add("deviceid", deviceid);
            cn.executeProcedure("drop_device", prm);
        }
    }

    /**
     * Unlike dropDevice, this ignores defaultProviderStatements and always runs inline SQL, with
     * Conversion.toString supplying the text inside the in-list.
     */
    public void dropDevices(iSqlConnection cn, int[] deleted) throws Exception {
        cn.execute("delete from device where deviceid in (" + Conversion.toString(deleted) + ")");
    }

    public Device getDevice(iSqlConnection cn, int deviceid) throws Exception {
        Device device;
        // select * returns every column, so customBuild can read columns beyond the four that
        // buildObject maps.
        if (defaultProviderStatements) {
            device = loadDevice(cn, "select * from device d where d.deviceid = " + deviceid);
        } else {
            // The context carries get_device, but the procedure actually run is whatever
            // ctx.getProcedureName resolves inside loadDevice(cn, ctx).
            ProviderContext ctx = new ProviderContext("get_device");
            ctx.add("deviceid", deviceid);
            device = loadDevice(cn, ctx);
        }
        return device;
    }

    public iList<Device> getDevices(iSqlConnection cn) throws Exception {
        iList<Device> list;
        if (defaultProviderStatements) {
            // Only rows with active = 1, ordered by device name, because getOrderBy(0) yields
            // d.device_name.
            list = loadDevices(cn, "select * from device d where d.active = 1 order by " + getOrderBy(0));
        } else {
            ProviderContext ctx = new ProviderContext("get_devices");
            list = loadDevices(cn, ctx);
        }
        return list;
    }

    public Device loadDevice(iSqlConnection cn, int deviceid) throws Exception {
        Device device;
        if (defaultProviderStatements) {
            // Selects exactly the four columns that buildObject reads.
            String statement = "select d.deviceid, d.device_name, d.active, d.date_entered from device d where d.deviceid = " + deviceid + " ";
            device = loadDevice(cn, statement);
        } else {
            ProviderContext ctx = new ProviderContext("load_device");
            ctx.add("deviceid", deviceid);
            device = loadDevice(cn, ctx);
        }
        return device;
    }

    /**
     * Runs the same statement and the same load_device procedure as loadDevice(cn, deviceid).
     */
    public Device loadDefaultDevice(iSqlConnection cn, int deviceid) throws Exception {
        Device device;
        if (defaultProviderStatements) {
            String statement = "select d.deviceid, d.device_name, d.active, d.date_entered from device d where d.deviceid = " + deviceid + " ";
            device = loadDevice(cn, statement);
        } else {
            ProviderContext ctx = new ProviderContext("load_device");
            ctx.add("deviceid", deviceid);
            device = loadDevice(cn, ctx);
        }
        return device;
    }

    /**
     * The finally block closes the result and commits even when getResult or the mapping throws.
     */
    protected Device loadDevice(iSqlConnection cn, String statement) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult(statement);
            return buildDevice(sr);
        } finally {
            if (sr != null) {
                sr.close();
            }
            cn.commit(true);
        }
    }

    protected Device loadDevice(iSqlConnection cn, ProviderContext ctx) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_device"), ctx);
            return buildDevice(sr);
        } finally {
            if (sr != null) {
                sr.close();
            }
            cn.commit(true);
        }
    }

    public iList<Device> loadDevices(iSqlConnection cn) throws Exception {
        iList<Device> list;
        if (defaultProviderStatements) {
            // Selects only the three list columns, so date_entered is not part of this result.
            String statement = "select d.deviceid, d.device_name, d.active from device d where d.active = 1  order by " + getOrderBy(0);
            list = loadDevices(cn, statement);
        } else {
            ProviderContext ctx = new ProviderContext("load_devices");
            list = loadDevices(cn, ctx);
        }
        return list;
    }

    protected iList<Device> loadDevices(iSqlConnection cn, String statement) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult(statement);
            return buildDevices(sr);
        } finally {
            if (sr != null) {
                sr.close();
            }
            cn.commit(true);
        }
    }

    protected iList<Device> loadDevices(iSqlConnection cn, ProviderContext ctx) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_devices"), ctx);
            return buildDevices(sr);
        } finally {
            if (sr != null) {
                sr.close();
            }
            cn.commit(true);
        }
    }

    /**
     * Returns the first column of the result, with close and commit done in finally as in the
     * other readers.
     */
    public String loadDeviceFile(iSqlConnection cn, int deviceID) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult("select filename from device where deviceid = " + deviceID);
            return sr.get(0);
        } finally {
            if (sr != null) sr.close();
            cn.commit(true);
        }
    }

    public String loadDeviceImage(iSqlConnection cn, int deviceID) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult("select image from device where deviceid = " + deviceID);
            return sr.get(0);
        } finally {
            if (sr != null) sr.close();
            cn.commit(true);
        }
    }

    public void updateDeviceFile(iSqlConnection cn, int deviceid, String file) throws Exception {
        // The file text goes through Format.formatSQL before it is concatenated, while the id is
        // appended as an int.
        cn.execute("update device set filename = " + Format.formatSQL(file) + " where deviceid = " + deviceid);
    }

    public void updateDeviceImage(iSqlConnection cn, int deviceid, String image) throws Exception {
        cn.execute("update device set image = " + Format.formatSQL(image) + " where deviceid = " + deviceid);
    }

    /**
     * Same as the two-argument overload, but it also writes the pixel width and height in the same
     * update.
     */
    public void updateDeviceImage(iSqlConnection cn, int deviceid, String image, int width, int height) throws Exception {
        cn.execute("update device set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where deviceid = " + deviceid);
    }

    public iList<Device> pageDevices(iSqlConnection cn, iPager pager) throws Exception {
        // Defaults 0 and 0 mean active rows only, since buildActiveIndex(0) returns 1, and no id
        // filter.
        return pageDevices(cn, pager, 0, 0);
    }

    public iList<Device> pageDevices(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
        // Example: activeIndex 2 gives -1, so no active clause is added; searchFilter 7 adds "and
        // d.deviceid = 7".
        int buildActiveIndex = buildActiveIndex(activeIndex);
        // The count and row statements receive identical where clauses so the total matches the
        // rows being paged; the base condition d.deviceid > 0 lets every later clause begin with
        // "and".
        StringBuffer countStatement = new StringBuffer("select count(d.deviceid) as total from device d where d.deviceid > 0 ");
        if (buildActiveIndex > -1) {
            countStatement.append(" and d.active = ").append(buildActiveIndex).append(" ");
        }
        if (searchFilter > 0) {
            countStatement.append(" and d.deviceid = ").append(searchFilter).append(" ");
        }
        StringBuffer statement = new StringBuffer("select d.deviceid, d.device_name, d.active from device d where d.deviceid > 0 ");
        if (buildActiveIndex > -1) {
            statement.append(" and d.active = ").append(buildActiveIndex).append(" ");
        }
        if (searchFilter > 0) {
            statement.append(" and d.deviceid = ").append(searchFilter).append(" ");
        }
        // The pager's sort index is mapped by getOrderBy, and an unknown index falls back to
        // device_name.
        statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
        return pageDevicesByStatement(cn, pager, countStatement.toString(), statement.toString());
    }

    public iList<Device> pageDevicesByStatement(iSqlConnection cn, iPager pager) throws Exception {
        // Fixed filter of active = 1 with no search or id restriction.
        String countStatement = "select count(d.deviceid) as total from device d where d.active = 1 ";
        String statement = "select d.deviceid, d.device_name, d.active from device d where d.active = 1  order by " + getOrderBy(pager.getOrderBy());
        return pageDevicesByStatement(cn, pager, countStatement, statement);
    }

    protected iList<Device> pageDevicesByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
        iSqlResult sr = null;
        try {
            // The count and row statements are handed, together with the pager, to the inherited
            // pageRecords, whose result is mapped into a list.
            sr = pageRecords(cn, pager, countStatement, statement);
            return buildDevices(sr);
        } finally {
            if (sr != null) {
                sr.close();
            }
            cn.commit(true);
        }
    }

    public iList<Device> searchDevices(iSqlConnection cn, iPager pager) throws Exception {
        return searchDevices(cn, pager, 0, 0);
    }

    public iList<Device> searchDevices(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
        int buildActiveIndex = buildActiveIndex(activeIndex);
        // The keyword is lowercased and trimmed before formatting, and the pager must return a
        // non-null keyword because toLowerCase is called on it directly.
        String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
        StringBuffer countStatement = new StringBuffer("select count(d.deviceid) as total from device d where d.deviceid > 0 ");
        // Wrapping the value in % on both sides and comparing against lower(device_name) gives a
        // case-insensitive substring match: " Pump " becomes "pump", which matches "Water PUMP 2".
        countStatement.append(" and lower(").append("d.device_name").append(") like '%").append(searchValue).append("%' ");
        if (buildActiveIndex > -1) {
            countStatement.append(" and d.active = ").append(buildActiveIndex).append(" ");
        }
        if (searchFilter > 0) {
            countStatement.append(" and d.deviceid = ").append(searchFilter).append(" ");
        }
        StringBuffer statement = new StringBuffer("select d.deviceid, d.device_name, d.active from device d where d.deviceid > 0 ");
        statement.append(" and lower(").append("d.device_name").append(") like '%").append(searchValue).append("%' ");
        if (buildActiveIndex > -1) {
            statement.append(" and d.active = ").append(buildActiveIndex).append(" ");
        }
        if (searchFilter > 0) {
            statement.append(" and d.deviceid = ").append(searchFilter).append(" ");
        }
        statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
        return pageDevicesByStatement(cn, pager, countStatement.toString(), statement.toString());
    }

    public int storeDevice(iSqlConnection cn, Device device) throws Exception {
        // Returns the stored row's id from whichever path runs.
        return defaultProviderStatements ? storeDeviceByStatement(cn, device) : storeDeviceByProcedure(cn, device);
    }

    protected int storeDeviceByStatement(iSqlConnection cn, Device device) throws Exception {
        iSqlGenerator gen = cn.getGenerator();
        // The name is added with 50 as the length argument to the generator.
        gen.add("device_name", device.getDeviceName(), 50);
        gen.add("active", device.isActive());
        // An id below 1 marks a new row: it is inserted, and last_insert_id() is read on the same
        // connection and written back into the device; otherwise an update keyed on deviceid runs.
        if (device.getId() < 1) {
            cn.execute(gen.getInsertStatement("device"));
            int id = cn.getReturn("select last_insert_id()");
            device.setId(id);
        } else {
            cn.execute(gen.getExecuteStatement("device", "deviceid", device.getId()));
        }
        return device.getId();
    }

    protected int storeDeviceByProcedure(iSqlConnection cn, Device device) throws Exception {
        iParameters prm = new iParameters();
        // The current id is passed even when it is 0, and the integer the procedure returns is
        // passed back without being set on the device.
        prm.add("deviceid", device.getId());
        prm.add("device_name", device.getDeviceName(), 50);
        prm.add("active", device.isActive());
        return cn.executeProcedureReturnInteger("store_device", prm);
    }

    /**
     * Called once for each mapped row, after the shared fields are filled, with the same result
     * positioned on that row.
     */
    protected abstract void customBuild(iSqlResult sr, Device device);

    /**
     * Maps the row the result is positioned on and then closes the result.
     */
    protected Device buildDevice(iSqlResult sr) {
        Device rv = build(sr);
        sr.close();
        return rv;
    }

    protected iList<Device> buildDevices(iSqlResult sr) {
        iList<Device> list = new iList<Device>();
        // A null result yields an empty list; otherwise each next() produces one Device.
        if (sr != null) {
            while (sr.next()) {
                list.add(build(sr));
            }
            sr.close();
        }
        return list;
    }

    protected Device build(iSqlResult sr) {
        return build(sr, null);
    }

    protected Device build(iSqlResult sr, Device device) {
        // When device is null, buildObject creates a new instance, which customBuild then
        // receives.
        Device device1 = buildObject(sr, device);
        customBuild(sr, device1);
        return device1;
    }

    public static Device buildObject(iSqlResult sr) {
        return buildObject(sr, null);
    }

    public static Device buildObject(iSqlResult sr, Device device) {
        if (device == null) {
            device = new Device();
        }
        if (sr != null) {
            // An id below 1, such as 0, leaves the name, active flag and date at their defaults.
            device.setId(sr.getInt("deviceid"));
            if (device.getId() >= 1) {
                device.setDeviceName(sr.get("device_name"));
                device.setActive(sr.getBool("active"));
                // fillDate writes into the object returned by getDateEntered instead of replacing
                // it.
                sr.fillDate("date_entered", device.getDateEntered());
            }
        }
        return device;
    }

    /**
     * Reads the id from a caller-named column, so rows whose id column has another alias can still
     * be mapped; nothing is set when sr is null.
     */
    public static void buildKey(iSqlResult sr, String key, Device device) {
        if (sr != null) {
            device.setId(sr.getInt(key));
            buildKey(sr, device);
        }
    }

    /**
     * Assumes the id is already set and sr is non-null; it fills the same fields as buildObject
     * for ids of 1 or more.
     */
    public static void buildKey(iSqlResult sr, Device device) {
        if (device.getId() >= 1) {
            device.setDeviceName(sr.get("device_name"));
            device.setActive(sr.getBool("active"));
            sr.fillDate("date_entered", device.getDateEntered());
        }
    }

    // Maps the UI filter index to the "active" column value; -1 means no filter.
    protected int buildActiveIndex(int activeIndex) {
        // Examples: 0 gives 1 (active only), 1 gives 0 (inactive only), 2 gives -1, and any other
        // value such as 5 also gives 1.
        int i = 1;
        if (activeIndex == 1) {
            i = 0;
        } else if (activeIndex == 2) {
            i = -1;
        }
        return i;
    }

    protected String getOrderBy(int index) {
        String s;
        // Index 1 sorts by the active flag; 0 and every other index sort by device name.
        switch (index) {
            case 0:
                s = "d.device_name";
                break;
            case 1:
                s = "d.active";
                break;
            default:
                s = "d.device_name";
        }
        return s;
    }

}
