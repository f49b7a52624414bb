/*
 * Stand-in for javax.comm.CommDriver (the Java Communications API is not served by a
 * registry). Only the member the service calls: initialize().
 */
package javax.comm;

public interface CommDriver {
    void initialize();
}
