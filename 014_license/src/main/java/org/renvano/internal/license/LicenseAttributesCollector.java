package org.renvano.internal.license;

import com.sun.management.OperatingSystemMXBean;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;

/**
 * Sums the resources that nodes report in their system attributes, as the license limits count them: cores and RAM
 * once per host, heap, off-heap and disk per node.
 */
public class LicenseAttributesCollector {
    /** Host the node runs on. */
    public static final String HOST_ID = "license.hostId";

    /** Available processors of the host. */
    public static final String CPUS = "license.cpus";

    /** Physical memory of the host, bytes. */
    public static final String HOST_RAM = "license.hostRamSize";

    /** Maximum heap of the node, bytes. */
    public static final String HEAP = "license.heapSize";

    /** Off-heap memory of the node's storage, bytes. */
    public static final String OFFHEAP = "license.offheapSize";

    /** Disk space the node's data takes, bytes. */
    public static final String DISK = "license.onDiskSize";

    private LicenseAttributesCollector() {
    }

    /** The attributes of the node running in this JVM, whose data is kept under {@code workDir}. */
    public static Map<String, String> localAttributes(File workDir, long offheapSize) {
        String host;

        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            host = "localhost";
        }

        OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

        return Map.of(
                HOST_ID, host,
                CPUS, String.valueOf(Runtime.getRuntime().availableProcessors()),
                HOST_RAM, String.valueOf(os.getTotalMemorySize()),
                HEAP, String.valueOf(Runtime.getRuntime().maxMemory()),
                OFFHEAP, String.valueOf(offheapSize),
                DISK, String.valueOf(sizeOf(workDir))
        );
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();

        if (children == null) {
            return file.length();
        }

        long size = 0;

        for (File child : children) {
            size += sizeOf(child);
        }

        return size;
    }

    /** Nodes by the host they run on. */
    public static Map<String, List<LogicalNode>> hostNeighborhood(Collection<LogicalNode> nodes) {
        return nodes.stream().collect(Collectors.groupingBy(node -> node.systemAttributes().getOrDefault(HOST_ID, node.name())));
    }

    /** Processors of all hosts. */
    public static int totalCpus(Collection<LogicalNode> nodes) {
        return (int) perHost(nodes, CPUS);
    }

    /** Physical memory of all hosts. */
    public static long hostRamSize(Collection<LogicalNode> nodes) {
        return perHost(nodes, HOST_RAM);
    }

    /** Heap of all nodes. */
    public static long heapSize(Collection<LogicalNode> nodes) {
        return perNode(nodes, HEAP);
    }

    /** Off-heap memory of all nodes. */
    public static long offheapSize(Collection<LogicalNode> nodes) {
        return perNode(nodes, OFFHEAP);
    }

    /** Disk space of all nodes. */
    public static long onDiskSize(Collection<LogicalNode> nodes) {
        return perNode(nodes, DISK);
    }

    private static long perHost(Collection<LogicalNode> nodes, String attribute) {
        return hostNeighborhood(nodes).values().stream().mapToLong(hostNodes -> value(hostNodes.get(0), attribute)).sum();
    }

    private static long perNode(Collection<LogicalNode> nodes, String attribute) {
        return nodes.stream().mapToLong(node -> value(node, attribute)).sum();
    }

    private static long value(LogicalNode node, String attribute) {
        String value = node.systemAttributes().get(attribute);

        return value == null ? 0 : Long.parseLong(value);
    }
}
