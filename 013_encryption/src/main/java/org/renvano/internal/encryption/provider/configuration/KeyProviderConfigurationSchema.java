package org.renvano.internal.encryption.provider.configuration;

import org.apache.ignite.configuration.annotation.InjectedName;
import org.apache.ignite.configuration.annotation.PolymorphicConfig;
import org.apache.ignite.configuration.annotation.PolymorphicId;

/** A key provider of the node: its name and its type ("secret", "keystore", "aws_kms"). */
@PolymorphicConfig
public class KeyProviderConfigurationSchema {
    @PolymorphicId
    public String type;

    @InjectedName
    public String name;
}
