// Stand-in of the host platform: a custom operation's parameter.
package kd.bos.metadata.entity.operation;

public class CustOperationParameter {
    private String parameter;

    public String getParameter() { return parameter; }

    public void setParameter(String parameter) { this.parameter = parameter; }
}
