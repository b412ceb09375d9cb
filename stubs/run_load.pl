#!/usr/bin/perl
# Stands in for the StudentLink load script /opt2/actj2/secured/studentlink/run_load.pl that
# edu.ucsd.act.util.RunLoad.load_stud_data runs as "run_load.pl <internal id> <term>".
# It records the load of the student's data for the term in run_load.log next to itself and reports it.
# Install: mkdir -p /opt2/actj2/secured/studentlink && cp stubs/run_load.pl /opt2/actj2/secured/studentlink/ && chmod 755 ...
use strict;
use File::Basename;

my ($id, $term) = @ARGV;
if (!defined $term || $id !~ /^\w+$/ || $term !~ /^\w{4}$/) {
    print "usage: run_load.pl <internal id> <term>\n";
    exit 1;
}
my $log = dirname($0) . "/run_load.log";
open(my $fh, '>>', $log) or die "run_load.pl: cannot write $log: $!\n";
print $fh scalar(localtime()) . "\t$id\t$term\n";
close($fh);
print "Loaded student data for $id, term $term\n";
exit 0;
