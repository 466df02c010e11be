/*
 * Keeps each Product in step with a linked Item (the Item whose tmsId equals the product id) and
 * records an operation history entry, tagged "TMS", for each product change. delete and restore
 * flip the disabled flag on the product and on its first linked Item, and stamp update info from
 * UserHolder. storeInfo validates the case unit and stores the product. It then finds or creates
 * the Item and copies the product's code, name, specs and description onto it. The main unit
 * becomes an Item package unit with convert figure 1, and the case unit becomes one whose convert
 * figure is the case quantity.
 */
package com.dev.stms.server.service.product.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.PackageUnit;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.service.product.ProductManager;
import com.dev.swms.server.model.base.Item;
import com.dev.swms.server.model.base.Structure;

import java.util.List;

public class DefaultProductManager extends DefaultBaseManager implements ProductManager {
    /**
     * Writes the history record after each product change; set once by the constructor.
     */
    protected final OperationHisManager operationHisManager;

    public DefaultProductManager(OperationHisManager operationHisManager) {
        this.operationHisManager = operationHisManager;
    }

    /**
     * 商品失效
     */
    @Override
    public void delete(List<Long> ids) {
        // For each id, only the first Item whose tmsId equals it is disabled along with the
        // product; if no Item matches, get(0) throws IndexOutOfBoundsException.
        for (Long id : ids) {
            Product p = (Product) load(Product.class, id);
            List<Item> it = commonDao.findByQuery("from Item it where it.tmsId=:id", new String[]{"id"}, new Object[]{id});
            Item item = (Item) commonDao.load(Item.class, it.get(0).getId());
            item.setDisabled(true);
            p.setDisabled(true);
            setUpdateInfo(p);
            operationHisManager.storeOperationHis(p.getId(), p.getCode(), null, null, "货品信息管理", "失效",
                    null, null, 0d, 0d, 0d, 0d, p.getDescription(), "TMS");
        }
    }

    /**
     * 商品恢复
     */
    @Override
    public void restore(List<Long> ids) {
        // Reverses delete: clears the disabled flag on the product and its first linked Item, and
        // fails the same way when no Item matches.
        for (Long id : ids) {
            Product p = (Product) load(Product.class, id);
            List<Item> it = commonDao.findByQuery("from Item it where it.tmsId=:id", new String[]{"id"}, new Object[]{id});
            Item item = (Item) commonDao.load(Item.class, it.get(0).getId());
            item.setDisabled(false);
            p.setDisabled(false);
            setUpdateInfo(p);
            operationHisManager.storeOperationHis(p.getId(), p.getCode(), null, null, "货品信息管理", "恢复",
                    null, null, 0d, 0d, 0d, 0d, p.getDescription(), "TMS");
        }
    }

    /**
     * Runs before every save or flag change so each change carries an UpdateInfo built from
     * UserHolder.getUser().
     */
    private void setUpdateInfo(Product product) {
        product.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
    }

    @Override
    public void storeInfo(Product product) {
        setUpdateInfo(product);
        PackageUnit unit = product.getPackageUnit();
        // A non-empty case code needs a case quantity above 1, so a case code with quantity 1 is
        // rejected before anything is stored; a null or empty case code skips the check.
        if (unit.getCaseCode() != null && !unit.getCaseCode().equals("") && unit.getCaseQuantity() <= 1) {
            throw new BusinessException("设置箱单位后包含主单位数量必须大于1");
        }
        // The product is stored before the Item work, so product.getId() read below refers to the
        // stored product; the two branches differ only in the history action label.
        if (product.isNew()) {
            commonDao.store(product);
            operationHisManager.storeOperationHis(product.getId(), product.getCode(), null, null, "货品信息管理-货品信息维护", "新增",
                    null, null, 0d, 0d, 0d, 0d, product.getDescription(), "TMS");
        } else {
            commonDao.store(product);
            operationHisManager.storeOperationHis(product.getId(), product.getCode(), null, null, "货品信息管理-货品信息维护", "修改",
                    null, null, 0d, 0d, 0d, 0d, product.getDescription(), "TMS");
        }
        Item item = null;
        com.dev.swms.server.model.base.PackageUnit wmsUnit1 = null;
        com.dev.swms.server.model.base.PackageUnit wmsUnit2 = null;
        // The Item's company is the first Structure whose tmsId equals the product's customer id;
        // get(0) throws if there is none.
        List<Structure> structures = commonDao.findByQuery("from Structure s where s.tmsId=:id", new String[]{"id"}, new Object[]{product.getCustomer().getId()});
        Structure str = structures.get(0);
        List<Item> items = commonDao.findByQuery("from Item i where i.tmsId=:id", new String[]{"id"}, new Object[]{product.getId()});
        // On an existing Item, the package unit with convert figure 1 is taken as the main unit
        // and any other as the case unit; if several share a role, the last one in the list wins.
        if (items.size() != 0) {
            item = items.get(0);
            List<com.dev.swms.server.model.base.PackageUnit> packageUnits = commonDao.findByQuery("from PackageUnit p where p.item.id=:id", new String[]{"id"}, new Object[]{item.getId()});
            for (com.dev.swms.server.model.base.PackageUnit wmsPu1 : packageUnits) {
                if (wmsPu1.getConvertFigure() == 1) {
                    wmsUnit1 = wmsPu1;
                } else if (wmsPu1.getConvertFigure() != 1) {
                    wmsUnit2 = wmsPu1;
                }
            }
        } else {
            // With no linked Item, a new one is created and tied to the product through tmsId;
            // only the main unit is created here, and the case unit waits for a case code below.
            item = (Item) EntityFactory.getEntity(Item.class);
            item.setTmsId(product.getId());
            wmsUnit1 = (com.dev.swms.server.model.base.PackageUnit) (Object) EntityFactory.getEntity(com.dev.swms.server.model.base.PackageUnit.class);
            wmsUnit1.setItem(item);
        }
        item.setCode(product.getCode());
        item.setName(product.getName());
        item.setDisabled(product.isDisabled());
        item.setSpecs(product.getSpecs());
        wmsUnit1.setLineNO(1);
        wmsUnit1.setUnit(unit.getMuCode());
        wmsUnit1.setWidth(unit.getMuWidth());
        wmsUnit1.setLength(unit.getMuLength());
        wmsUnit1.setWeight(unit.getMuWeight());
        wmsUnit1.setHeight(unit.getMuHeight());
        wmsUnit1.setVolume(unit.getMuVolume());
        wmsUnit1.setConvertFigure(1);
        item.addPackageUnit(wmsUnit1);
        // A case code creates or updates the line-2 unit, whose convert figure is the case
        // quantity cast to int; for example, a case quantity of 12 gives convert figure 12.
        if (product.getPackageUnit().getCaseCode() != null && !product.getPackageUnit().getCaseCode().equals("")) {
            if (wmsUnit2 == null) {
                wmsUnit2 = (com.dev.swms.server.model.base.PackageUnit) (Object) EntityFactory.getEntity(com.dev.swms.server.model.base.PackageUnit.class);
                wmsUnit2.setItem(item);
            }
            wmsUnit2.setLineNO(2);
            wmsUnit2.setUnit(product.getPackageUnit().getCaseCode());
            wmsUnit2.setLength(product.getPackageUnit().getCaseLength());
            wmsUnit2.setWeight(product.getPackageUnit().getCaseWeight());
            wmsUnit2.setWidth(product.getPackageUnit().getCaseWidth());
            wmsUnit2.setHeight(product.getPackageUnit().getCaseHeight());
            wmsUnit2.setVolume(product.getPackageUnit().getCaseVolume());
            Integer ing = (int) product.getPackageUnit().getCaseQuantity();
            wmsUnit2.setConvertFigure(ing);
            item.addPackageUnit(wmsUnit2);
        } else if (wmsUnit2 != null) {
            // A cleared case code takes the case unit off the linked item too.
            item.getPackageUnits().remove(wmsUnit2);
            commonDao.delete(wmsUnit2);
        }
        // Description and company are set last, just before the Item with its package units is
        // stored.
        item.setDescription(product.getDescription());
        item.setCompany(str);
        commonDao.store(item);
    }
}
