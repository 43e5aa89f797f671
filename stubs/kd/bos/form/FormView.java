/* Stand-in for the host platform's form view: a view over a data model, with nothing to redraw. */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public class FormView implements IFormView {
    private final IDataModel model;

    public FormView(IDataModel model) {
        this.model = model;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public void updateView(String key) {
    }

    @Override
    public void updateView(String key, int row) {
    }
}
